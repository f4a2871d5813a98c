/*
 * Checks what the push handling does with registration results and messages. deliver() sends the
 * broadcast and idles the main looper so the receiver runs. It then expects the receiver to have
 * started C2dmReceiverService and runs that service's handleIntent on the test thread. The tests
 * read the results from the "youtube" preferences, the alarm manager and the notification manager.
 */
package com.norderex.flashback4dot0.app.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.honeycomb.phone.HomeActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Push messages as Android delivers them: to the receiver, which hands them to the service.
 */
@RunWith(RobolectricTestRunner.class)
public class C2dmTest {
  private Context app;
  private SharedPreferences prefs;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    prefs = app.getSharedPreferences("youtube", Context.MODE_PRIVATE);
  }

  private void deliver(String action, String extra, String value) {
    app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(extra, value));
    shadowOf(Looper.getMainLooper()).idle();
    // getNextStartedService takes the intent off the queue, so each delivery checks the service it
    // started itself.
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(C2dmReceiverService.class.getName(), started.getComponent().getClassName());
    Robolectric.buildIntentService(C2dmReceiverService.class, started).create().handleIntent();
  }

  @Test
  public void registrationIdIsStored() {
    deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-42");
    assertEquals("reg-42", prefs.getString("c2dm_device_registration_id", null));
  }

  @Test
  public void unavailableServiceIsRetriedWithGrowingBackoff() {
    prefs.edit().putString("c2dm_device_registration_id", "old").commit();
    deliver("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
    // A SERVICE_NOT_AVAILABLE error drops the stored registration id and schedules a retry.
    assertNull(prefs.getString("c2dm_device_registration_id", null));
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    // getNextScheduledAlarm removes the alarm it returns, so the later peek sees only the one the
    // second failure set.
    ShadowAlarmManager.ScheduledAlarm retry = alarms.getNextScheduledAlarm();
    // The clock has not moved since the error was handled, because idle() runs only tasks already
    // due, so the trigger can be compared exactly: 30000 ms from now.
    assertEquals(SystemClock.elapsedRealtime() + 30000, retry.getTriggerAtMs());
    assertEquals("com.google.android.c2dm.intent.RETRY",
        shadowOf(retry.operation).getSavedIntent().getAction());
    deliver("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
    assertEquals(SystemClock.elapsedRealtime() + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    // The delay doubles from 30000 to 60000 ms, and c2dm_backoff now holds 120000, twice the last
    // delay.
    assertEquals(120000, prefs.getLong("c2dm_backoff", 0));
  }

  @Test
  public void messagePostsTheNewVideosNotificationThatOpensHome() {
    deliver("com.google.android.c2dm.intent.RECEIVE", "ok", "1");
    Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
        .getNotification(0);
    assertEquals(app.getString(R.string.new_videos), shadowOf(notification).getContentText());
    // The notification's content intent opens the phone HomeActivity.
    assertEquals(HomeActivity.class.getName(),
        shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
  }
}
