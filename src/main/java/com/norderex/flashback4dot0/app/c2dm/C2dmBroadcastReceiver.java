/*
 * Forwards every received broadcast to the app's C2dmReceiverService by retargeting the same
 * intent, so its action and extras are kept, then reports RESULT_OK to the broadcast sender.
 */
package com.norderex.flashback4dot0.app.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2dmBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".app.c2dm.C2dmReceiverService");
		context.startService(intent);

		setResult(Activity.RESULT_OK, null, null);
	}
}
