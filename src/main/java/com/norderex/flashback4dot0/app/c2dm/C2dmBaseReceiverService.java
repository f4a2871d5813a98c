/*
 * Handles cloud-messaging intents one at a time on the IntentService worker thread. A partial wake
 * lock keeps the CPU awake from onCreate until onDestroy. Registration results update a private
 * preferences file: the stored id is removed on unregistration or error, and saved otherwise. A
 * SERVICE_NOT_AVAILABLE error schedules a RETRY broadcast after a stored backoff that doubles
 * after each such failure. Received messages go to the subclass's onMessage, and registration
 * errors go to onError.
 */
package com.norderex.flashback4dot0.app.c2dm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.os.SystemClock;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.utils.Util;
import com.norderex.flashback4dot0.core.utils.Preconditions;

public abstract class C2dmBaseReceiverService extends IntentService
{
	private static final String REGISTRATION_PREFS_KEY = "youtube";
	private static final String REGISTRATION_ID_KEY =
			"c2dm_device_registration_id";

	/**
	 * Held from onCreate until onDestroy. onHandleIntent checks that it is held, so any intent
	 * handled outside that window fails the state check.
	 */
	private PowerManager.WakeLock wakeLock;

	protected C2dmBaseReceiverService()
	{
		super("push.sender@mail.example");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		PowerManager powerManager = (PowerManager) getSystemService(
				Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"C2DM_LIB");
		wakeLock.acquire();
	}

	@Override
	public void onDestroy()
	{
		wakeLock.release();
		super.onDestroy();
	}

	@Override
	public final void onHandleIntent(Intent intent)
	{
		Preconditions.checkState(wakeLock != null && wakeLock.isHeld());
		String action = intent.getAction();

		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action))
		{
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			String unregistered = intent.getStringExtra("unregistered");

			SharedPreferences prefs = getSharedPreferences(
					REGISTRATION_PREFS_KEY, Context.MODE_PRIVATE);
			// Unregistration is checked first, so an intent that carries both an unregistered and
			// an error extra only clears the id and never reaches onError.
			if (unregistered != null)
			{
				// The device is no longer registered, so forget its id.
				Util.commit(prefs.edit().remove(REGISTRATION_ID_KEY));
			}
			else if (error != null)
			{
				// Clear the stored registration id.
				Util.commit(prefs.edit().remove(REGISTRATION_ID_KEY));

				L.debug("Registration error " + error);
				onError(this, error);

				if ("SERVICE_NOT_AVAILABLE".equals(error))
				{
					// The backoff defaults to 30 s when none is stored. For example, the first
					// failure waits 30 s and stores 60 s, and the next waits 60 s and stores 120
					// s.
					long backoff = prefs.getLong("c2dm_backoff", 30 * 1000);
					L.debug();

					Intent intentToFire = new Intent(
							"com.google.android.c2dm.intent.RETRY");
					// Request code 0 with the same RETRY action yields the same PendingIntent each
					// time, so setting the alarm again replaces any pending retry instead of
					// adding a second one.
					PendingIntent retryPIntent =
							PendingIntent.getBroadcast(this, 0, intentToFire,
									0);

					((AlarmManager) getSystemService(Context.ALARM_SERVICE))
							.set(AlarmManager.ELAPSED_REALTIME,
									SystemClock.elapsedRealtime() + backoff,
									retryPIntent);

					// Next retry should wait longer, up to eight hours.
					long nextBackoff =
							backoff * 2 < 28800000L ? backoff * 2 : backoff;
					Util.commit(prefs.edit().putLong("c2dm_backoff",
							nextBackoff));
				}
			}
			else
			{
				// Reached only when neither the unregistered nor the error extra is present.
				Util.commit(prefs.edit().putString(REGISTRATION_ID_KEY,
						registrationId));
			}
		}
		else if ("com.google.android.c2dm.intent.RECEIVE".equals(action))
		{
			onMessage(this, intent); // handle the cloud message
		}
		else if ("com.google.android.c2dm.intent.RETRY".equals(action))
		{
			// Retries need no handling here.
		}
	}

	/** Called when a cloud message has been received. */
	protected abstract void onMessage(Context context, Intent intent);

	/**
	 * Called on registration error. Override to provide error-handling logic.
	 *
	 * @param context The context.
	 * @param error The registration error message.
	 */
	public abstract void onError(Context context, String error);
}
