/*
 * build records every controller in a static list shared by all tests in the JVM, and close drains
 * it. Tests call close from their tearDown, so the list holds only the current test's screens.
 */
package com.norderex.flashback4dot0.app;

import android.app.Activity;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Builds the tests' screens and ends those a test leaves running, so that no request of theirs
 * calls back into the next test.
 */
public final class Screens {
  private static final List<ActivityController<?>> BUILT = new ArrayList<>();

  private Screens() {
  }

  public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent);
    BUILT.add(controller);
    return controller;
  }

  /** Stops and destroys every screen built since the last call; tests call it before their server stops. */
  public static void close() {
    for (ActivityController<?> controller : BUILT) {
      controller.close();
    }
    // Clearing keeps a later close from closing the same controllers again.
    BUILT.clear();
  }
}
