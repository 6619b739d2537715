// Stand-in for the GCM client library's com.google.android.gcm.GCMBroadcastReceiver (gcm.jar, served
// by no registry): passes GCM's broadcasts (pushes, registration results) on to the app's
// GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		// No wake lock is taken here, unlike the library.
		GCMRegistrar.deliver(context, new Intent(intent));
	}
}
