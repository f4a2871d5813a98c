/*
 * Passes change notices from the wrapped adapter to FooterWrapperAdapter, so lists bound to the
 * wrapper refresh their rows.
 */
package com.norderex.flashback4dot0.app.ui;

import android.database.DataSetObserver;

final class WrapperDataSetObserver extends DataSetObserver {
    final FooterWrapperAdapter adapter;

    WrapperDataSetObserver(FooterWrapperAdapter footerWrapperAdapter) {
        this.adapter = footerWrapperAdapter;
    }

    @Override
    public final void onChanged() {
        this.adapter.notifyDataSetChanged();
    }
}
