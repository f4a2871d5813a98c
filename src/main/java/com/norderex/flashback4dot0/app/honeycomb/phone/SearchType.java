/*
 * Search kinds for the results screen, in spinner order, each with its label string resource.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.R;

enum SearchType{

    VIDEO(R.string.videos_search), CHANNEL(R.string.channels_search);

    public final int nameRes;

    SearchType(int nameRes) {
        this.nameRes = nameRes;
    }
}
