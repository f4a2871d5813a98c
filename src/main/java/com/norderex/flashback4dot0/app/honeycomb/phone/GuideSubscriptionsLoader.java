/*
 * Loads the signed-in user's subscriptions into the guide adapter through GDataListLoader and,
 * from its callbacks, adds the guide's fixed sections and chooses a default selection. A loaded
 * page adds the account and category rows and selects the feed if nothing is selected yet. A reset
 * marks the feed unloaded and selects Trending, and an empty result adds only the category
 * section. Each loaded page reports the item count to analytics and the application. Scroll events
 * also show the pending tutorial hint, aimed at the account row or the channel store thumbnail.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.Activity;
import android.view.View;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;

import java.util.List;

final class GuideSubscriptionsLoader extends GDataListLoader {
  final GuideLayer guide;

  GuideSubscriptionsLoader(
      GuideLayer guide,
      Activity activity,
      ListCallbacks listView,
      BaseListAdapter adapter,
      RequestQueue requester,
      ErrorHandler errorHandler) {
    super(activity, listView, adapter, requester, errorHandler);
    this.guide = guide;
  }

  @Override
  public void onResult(Object request, Object result) {
    // Results are routed through onPageLoaded so that count reporting runs for every page.
    onPageLoaded((GDataRequest) request, (Page) result);
  }

  @Override
  protected void onEntriesLoaded(GDataRequest request, List items) {
    // The guards inside both add methods make these calls harmless on later pages.
    guide.addAccountItems();
    // The sections follow the subscriptions, so their stored positions hold.
    guide.addCategoryItems();

    // by default, select the feed item if at the very beginning
    guide.feedLoaded = true;
    // A selection already made is left alone. The feed is chosen through the handler, so the
    // listener is asked without force.
    if (guide.selectedTag == null) {
      guide.selectTag("THE_FEED", false);
    }
  }

  @Override
  protected void onReset() {
    // With feedLoaded false, GuideSelectRunnable scrolls to the top and the tutorial targets the
    // channel store instead.
    guide.feedLoaded = false;
    guide.addAccountItems();
    guide.addCategoryItems();
    guide.selectTag("TRENDING_GUIDE_ITEM", false);
  }

  @Override
  protected void onEmpty() {
    guide.addCategoryItems();
  }

  @Override
  public void onPageLoaded(GDataRequest request, Page page) {
    super.onPageLoaded(request, page);

    // The count is read after the base class has handled the page.
    int total = getItemCount();
    guide.analytics.trackEvent("GuideSubscriptionsInit", "-", total);
    guide.application.setSubscriptionCount(total);
  }

  @Override
  public void onScroll(ListCallbacks view, int position, int visibleCount, int totalCount) {
    super.onScroll(view, position, visibleCount, totalCount);
    // While a tutorial is pending, each scroll re-aims the hint, at the account row once the feed
    // has loaded and otherwise at the channel store thumbnail. Each hint is skipped while its
    // target view is null.
    if (guide.tutorialPending) {
      if (guide.feedLoaded) {
        // show hint on your channels.
        if (guide.accountView != null) {
          guide.tutorialView.setText(guide.application.getText(R.string.cling_your_channels));
          guide.tutorialView.setTargetView(
              guide.activity.getWindow().getDecorView(),
              guide.accountView);
          guide.tutorialView.setVisibility(View.VISIBLE);
        }
      } else if (guide.channelStoreItem != null && guide.channelStoreItem.thumbnail != null) {
        // show hint on channel store.
        guide.tutorialView.setText(guide.application.getText(R.string.find_and_add_channels));
        guide.tutorialView.setTargetView(
            guide.activity.getWindow().getDecorView(),
            guide.channelStoreItem.thumbnail);
        guide.tutorialView.setVisibility(View.VISIBLE);
      }
    }
  }
}
