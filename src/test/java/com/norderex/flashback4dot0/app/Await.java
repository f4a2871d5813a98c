/*
 * Static polling helpers for tests whose work runs on background threads. Each round advances the
 * main looper's clock by 50 ms, running whatever is due, then sleeps in real time so pool threads
 * can progress and post back. result() builds on the first await.
 */
package com.norderex.flashback4dot0.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.norderex.flashback4dot0.core.async.Callback;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** Waits for the app's background work: idles the main looper 50 ms at a time while the other threads run. */
public final class Await {
  private Await() {
  }

  /** Waits up to 300 rounds for actual to give expected, then asserts it. */
  public static <T> void await(T expected, Supplier<T> actual) throws InterruptedException {
    // 300 rounds give up to 15 s of looper time and about 3 s of real sleep; expected must not be
    // null, since its equals is called.
    for (int i = 0; i < 300 && !expected.equals(actual.get()); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
    assertEquals(expected, actual.get());
  }

  /** Waits up to 500 rounds for the condition, idles what is left, then asserts it. */
  public static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(condition.getAsBoolean());
  }

  /** Makes the call with a callback and waits for what it hands back: its result, or its error. */
  public static Object result(Consumer<Callback> call) throws InterruptedException {
    // A null result counts as no answer yet, so the call must hand back a non-null result or an
    // error for the wait to end.
    AtomicReference<Object> got = new AtomicReference<>();
    call.accept(new Callback() {
      @Override
      public void onResult(Object request, Object result) {
        got.set(result);
      }

      @Override
      public void onError(Object request, Exception e) {
        got.set(e);
      }
    });
    await(true, () -> got.get() != null);
    return got.get();
  }
}
