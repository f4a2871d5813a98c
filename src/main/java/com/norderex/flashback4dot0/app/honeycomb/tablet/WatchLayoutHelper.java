/*
 * Holds the watch screen's views, found once by id, and rearranges them in place. setLandscape
 * lays the player and tabs out side by side or stacked, sizing them from the screen width and dp
 * margins, and makes the info and tab views visible. setFullscreen stretches the player over the
 * whole view and hides the info and tabs, first saving the root view's padding so that the next
 * setLandscape call can restore it.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.player.PlayerView;
import com.norderex.flashback4dot0.core.ui.PagedGridView;

/**
 * Holds the watch screen's views and switches between landscape, portrait and
 * fullscreen arrangements.
 */
final class WatchLayoutHelper {

  final WatchController owner;
  /**
   * Pixels per dp, used by dp() to turn dip sizes into pixels.
   */
  private final float density;
  /**
   * Non-null only after setFullscreen has saved the root padding and before setLandscape restores
   * it, in left, top, right, bottom order.
   */
  private int[] savedPadding;

  public final View view;
  public final LinearLayout rootLayout;
  public final LinearLayout playerLayout;
  public final PlayerView player;
  public final View infoLayout;
  public final View statusLayout;
  public final View tabs;
  public final PagedGridView relatedGrid;

  public WatchLayoutHelper(WatchController owner, View view, float density) {
    this.owner = owner;
    this.view = view;
    rootLayout = (LinearLayout) view.findViewById(R.id.root);
    playerLayout = (LinearLayout) rootLayout.findViewById(R.id.player_layout);
    player = (PlayerView) rootLayout.findViewById(R.id.player);
    infoLayout = rootLayout.findViewById(R.id.info_layout);
    statusLayout = rootLayout.findViewById(R.id.info_status);
    tabs = rootLayout.findViewById(android.R.id.tabhost);
    relatedGrid = (PagedGridView) rootLayout.findViewById(R.id.related);

    this.density = density;
  }

  public void setLandscape(boolean landscape) {
    rootLayout.setOrientation(landscape
        ? LinearLayout.HORIZONTAL
        : LinearLayout.VERTICAL);

    // Restores the padding saved on entering fullscreen and clears it, so the padding is restored
    // only once.
    if (savedPadding != null) {
      view.setPadding(savedPadding[0], savedPadding[1],
          savedPadding[2], savedPadding[3]);
      savedPadding = null;
    }

    DisplayMetrics displayMetrics = new DisplayMetrics();
    owner.activity.getWindowManager().getDefaultDisplay()
        .getMetrics(displayMetrics);

    if (landscape) {
      int sideMargin = owner.activity.getResources().getDimensionPixelOffset(R.dimen.watch_side_margin);
      int topMargin = owner.activity.getResources().getDimensionPixelOffset(R.dimen.watch_top_margin);
      int playerMargin = dp(16);
      int infoLayoutMargin = dp(16);
      LayoutParams playerLayoutParams = (LayoutParams) playerLayout.getLayoutParams();
      // The player column takes half the screen width plus its margins. For example, widthPixels
      // 1280, sideMargin 24 and density 1.0 give 640 + 24 + 16 + 16 = 696 px.
      playerLayoutParams.width = (int) (displayMetrics.widthPixels * 0.5f)
          + sideMargin + playerMargin + infoLayoutMargin;
      playerLayoutParams.height = LayoutParams.MATCH_PARENT;
      // A weight of 0 keeps the player column at exactly that width instead of sharing spare
      // space.
      playerLayoutParams.weight = 0;
      LayoutParams tabsParams = (LayoutParams) tabs.getLayoutParams();
      tabsParams.width = LayoutParams.MATCH_PARENT;
      tabsParams.height = LayoutParams.MATCH_PARENT;
      tabsParams.weight = 0;

      /* Offset the player from the left and top edges */
      playerLayout.setPadding(sideMargin, topMargin, 0, 0);
      ((LayoutParams) player.getLayoutParams()).setMargins(playerMargin, 0, infoLayoutMargin, 0);
      statusLayout.setPadding(0, 0, 0, 0);
      infoLayout.setPadding(0, 0, 0, 0);
      // The right padding is sideMargin less 16 dp; for example, sideMargin 48 at density 1.5
      // gives 48 − 24 = 24 px.
      tabs.setPadding(0, dp(8), sideMargin - dp(16), 0);
    } else {
      LayoutParams playerLayoutParams = (LayoutParams) playerLayout.getLayoutParams();
      playerLayoutParams.width = LayoutParams.MATCH_PARENT;
      // The height is 0.5625 of the screen width plus 96 dp; for example, width 800 at density 1.0
      // gives 450 + 96 = 546 px. The weights of 35 and 65 then split the leftover vertical space
      // between the player and the tabs.
      playerLayoutParams.height = (int) (displayMetrics.widthPixels * 0.5625f) + dp(96);
      playerLayoutParams.weight = 35;
      LayoutParams tabsParams = (LayoutParams) tabs.getLayoutParams();
      tabsParams.width = LayoutParams.MATCH_PARENT;
      tabsParams.height = 0;
      tabsParams.weight = 65;

      playerLayout.setPadding(0, dp(16), 0, 0);
      ((LayoutParams) player.getLayoutParams()).setMargins(0, 0, 0, 0);
      statusLayout.setPadding(dp(32), 0, dp(32), 0);
      infoLayout.setPadding(dp(32), 0, dp(32), 0);
      tabs.setPadding(dp(32), dp(16), dp(32), 0);
    }

    // The column count is read from resources on every call.
    relatedGrid.setNumColumns(owner.activity.getResources().getInteger(R.integer.watch_related_columns));
    ViewGroup.LayoutParams params = player.getLayoutParams();
    // Both orientations undo fullscreen's MATCH_PARENT height, so the player's height wraps its
    // content again.
    params.width = LayoutParams.MATCH_PARENT;
    params.height = LayoutParams.WRAP_CONTENT;
    // Shows again the views that setFullscreen hid.
    infoLayout.setVisibility(View.VISIBLE);
    tabs.setVisibility(View.VISIBLE);
  }

  public void setFullscreen() {
    // Saves only when nothing is saved yet, so a second fullscreen call does not overwrite the
    // original padding with zeros.
    if (savedPadding == null) {
      savedPadding = new int[] {view.getPaddingLeft(), view.getPaddingTop(),
          view.getPaddingRight(), view.getPaddingBottom()};
    }
    view.setPadding(0, 0, 0, 0);
    LayoutParams playerLayoutParams = (LayoutParams) playerLayout.getLayoutParams();
    playerLayoutParams.width = LayoutParams.MATCH_PARENT;
    playerLayoutParams.height = LayoutParams.MATCH_PARENT;
    LayoutParams playerParams = (LayoutParams) player.getLayoutParams();
    playerParams.width = LayoutParams.MATCH_PARENT;
    playerParams.height = LayoutParams.MATCH_PARENT;
    playerLayout.setPadding(0, 0, 0, 0);
    ((LayoutParams) player.getLayoutParams()).setMargins(0, 0, 0, 0);
    infoLayout.setVisibility(View.GONE);
    tabs.setVisibility(View.GONE);
  }

  private int dp(int dips) {
    // The cast truncates; for example, dp(16) at density 1.5 is 24, and dp(5) at density 1.5 is 7.
    return (int) (dips * density);
  }
}
