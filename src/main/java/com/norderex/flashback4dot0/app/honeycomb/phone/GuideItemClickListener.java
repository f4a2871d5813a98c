/*
 * Turns a tap on a guide row into a forced selectTag call. The position is looked up first in the
 * category map, then compared with each special row index the guide stored, and last read from the
 * adapter as a subscription whose channel URI becomes the tag.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.core.model.Subscription;

/**
 * Dispatcher for item clicks
 */
final class GuideItemClickListener implements AdapterView.OnItemClickListener {

  final GuideLayer guide;

  GuideItemClickListener(GuideLayer guide) {
    this.guide = guide;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // get returns null for any position not recorded by addCategoryItems, so the checks below run.
    String tag = (String) guide.categoryByPosition.get(position);
    if (tag != null) {
      guide.selectTag(tag, true);
    } else if (position == guide.remoteItemId) {
      guide.selectTag("REMOTE", true);
    } else if (position == guide.accountItemId) {
      guide.selectTag("ACCOUNT", true);
    } else if (position == guide.feedItemId) {
      guide.selectTag("THE_FEED", true);
    } else if (position == guide.channelStoreItemId) {
      guide.selectTag("CHANNEL_STORE", true);
    } else if (position == guide.recommendedItemId) {
      guide.selectTag("RECOMMENDED_GUIDE_ITEM", true);
    } else if (position == guide.trendingItemId) {
      guide.selectTag("TRENDING_GUIDE_ITEM", true);
    } else if (position == guide.liveItemId) {
      guide.selectTag("LIVE_GUIDE_ITEM", true);
    } else if (position < guide.adapter.getCount()) {
      Subscription subscription = (Subscription) guide.adapter.getItem(position);
      if (subscription != null) {
        guide.selectTag(subscription.channelUri.toString(), true);
      }
    }
  }
}
