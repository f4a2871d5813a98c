/*
 * Runs deferred tag selections on the activity's looper: each message carries its tag in obj, and
 * the tag is selected and the list refreshed only when the guide's search listener accepts it.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler dispatches select messages.
 */
final class GuideHandler extends Handler {

  final GuideLayer guide;

  GuideHandler(GuideLayer guide, Looper activityLooper) {
    super(activityLooper);
    this.guide = guide;
  }

  @Override
  public void handleMessage(Message msg) {
    String tag = (String) msg.obj;
    // Unlike the forced path in selectTag, this passes false to onSearchSubmit.
    if (guide.callbacks.onSearchSubmit(tag, false)) {
      guide.selectedTag = tag;
      guide.adapter.notifyDataSetChanged();
    }
  }
}
