/*
 * Keeps a menu's visible items hidden while fullscreen is on and no touch is in progress, and
 * restores exactly the items it hid otherwise. Each setter records its flag and reruns update, so
 * the calls can come in any order.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hides the watch screen's shown menu items in fullscreen, except while the screen is touched.
 */
final class MenuHelper {

  /**
   * Holds only the items this class hid, so items hidden elsewhere stay hidden on restore.
   */
  private final List<MenuItem> hiddenItems = new ArrayList<MenuItem>();
  private Menu menu;
  private boolean fullscreen;
  private boolean touching;

  void setMenu(Menu menu) {
    this.menu = menu;
    // Cleared for a new menu, so items of the old menu are never restored.
    hiddenItems.clear();
    update();
  }

  void update() {
    if (menu == null) {
      return;
    }
    if (fullscreen && !touching) {
      for (int i = 0; i < menu.size(); i++) {
        MenuItem item = menu.getItem(i);
        // Items already hidden are skipped, so repeated updates add no duplicates to the list.
        if (item.isVisible()) {
          item.setVisible(false);
          hiddenItems.add(item);
        }
      }
    } else {
      for (MenuItem item : hiddenItems) {
        item.setVisible(true);
      }
      hiddenItems.clear();
    }
  }

  void setFullscreen(boolean fullscreen) {
    this.fullscreen = fullscreen;
    update();
  }

  void onTouchStart() {
    touching = true;
    update();
  }

  void onTouchEnd() {
    touching = false;
    update();
  }
}
