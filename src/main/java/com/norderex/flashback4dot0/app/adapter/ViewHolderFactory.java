/*
 * Contract for creating item renderers for row views and accepting item batches.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface ViewHolderFactory {

    ItemRenderer createViewHolder(View view, ViewGroup parent);

    void addAll(Iterable items);
}
