/*
 * Concrete receiver service. Registration errors appear as a short toast, and a message carrying
 * an "ok" extra raises a notification with the app name and new-videos text that opens
 * HomeActivity when tapped.
 */
package com.norderex.flashback4dot0.app.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.honeycomb.phone.HomeActivity;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.utils.Util;

public class C2dmReceiverService extends C2dmBaseReceiverService {
	@Override
	public final void onError(Context context, String error) {
		L.debug();
		Util.showToast(context, "Subscription registration error: " + error, Toast.LENGTH_SHORT);
	}

	/**
	 * Called when a cloud message has been received.
	 */
	@Override
	protected final void onMessage(Context context, Intent intent) {
		String okExtra = intent.getStringExtra("ok");
		// Only the presence of the ok extra matters; its value is never read, and messages without
		// it are dropped silently.
		if (okExtra != null) {
			long when = System.currentTimeMillis();
			Notification notification = new Notification(
					R.drawable.logo,
					getString(R.string.application_name),
					when);
			Intent notificationIntent = HomeActivity.createIntent(context);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			notification.setLatestEventInfo(context,
					getString(R.string.application_name),
					getString(R.string.new_videos),
					contentIntent
			);
			// DEFAULT_ALL enables the default sound, vibration and lights together.
			notification.defaults = Notification.DEFAULT_ALL;
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 0 means each new message replaces the previous notification instead of
			// adding another.
			nm.notify(0, notification);
		}
	}
}
