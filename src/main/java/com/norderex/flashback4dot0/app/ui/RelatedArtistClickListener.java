/*
 * Handles taps on the related-artists list. The row's related artist ID goes to the navigator's
 * goToWatch with the RELATED list spec, and the click is tracked with its position.
 */
package com.norderex.flashback4dot0.app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.model.ArtistBundle;

final class RelatedArtistClickListener
    implements android.widget.AdapterView.OnItemClickListener {

    final ArtistBioPanel owner;

    RelatedArtistClickListener(ArtistBioPanel artistbiopanel) {
        owner = artistbiopanel;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (adapterview != null) {
            // A row whose item is null is skipped, so neither tracking nor navigation happens for
            // it.
            ArtistBundle.Related related = (ArtistBundle.Related) adapterview.getAdapter().getItem(i);
            if (related != null) {
                owner.analytics.trackItemClick(Analytics.VideoCategory.RelatedArtist, i);
                owner.navigator.goToWatch(related.id, ChannelListSpecs.RELATED);
            }
        }
    }
}
