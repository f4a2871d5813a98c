package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;

/**
 * Guide row with a fixed title and icon, identified by a key.
 */
final class ActionRow extends GuideItemBase {

  final GuideLayer owner;
  private final String key;

  public ActionRow(GuideLayer owner, String key, int titleRes, int iconRes) {
    super(owner);
    this.owner = owner;
    this.key = key;
    title.setText(titleRes);
    thumbnail.setImageResource(iconRes);
  }

  @Override
  public View getViewAt(int row) {
    // Every request for a view records this row as last selected under its key. The row index is
    // ignored, and the same rootView is returned for any index.
    GuideLayer.bindGuideItem(owner, rootView, title, key);
    return rootView;
  }
}
