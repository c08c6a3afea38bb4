/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver, written for this app.
 * It passes every intent it gets to the app's <package>.GCMIntentService and does nothing else
 * (no wake lock is held, no other service name can be chosen).
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String pkg = context.getPackageName();
		intent.setClassName(context, pkg + ".GCMIntentService");
		context.startService(intent);
	}
}
