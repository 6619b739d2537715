// Stand-in for the GCM client library's com.google.android.gcm.GCMRegistrar (gcm.jar, served by no
// registry; the GCM service itself is shut down): keeps the registration id in preferences and hands
// the registration and unregistration results to the app's GCMIntentService, as the GCM service's
// broadcast would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
	private static final String PREFS = "com.google.android.gcm";
	private static final String REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** The real one checks for the Google services framework; the stand-in has no such dependency. */
	public static void checkDevice(Context context) {
	}

	/** Throws when the manifest declares no GCMBroadcastReceiver. */
	public static void checkManifest(Context context) {
		try {
			ActivityInfo[] receivers = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
			if (receivers != null) {
				for (ActivityInfo r : receivers) {
					if (r.name.equals(GCMBroadcastReceiver.class.getName())) return;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// falls through
		}
		throw new IllegalStateException("No receiver for " + GCMBroadcastReceiver.class.getName());
	}

	public static String getRegistrationId(Context context) {
		// Returns the stored id whatever the app version, while the library clears it after the
		// version code changes.
		return prefs(context).getString(REG_ID, "");
	}

	/** Gives the device a new id and delivers it to the app's GCMIntentService. */
	public static void register(Context context, String... senderIds) {
		// Made locally and delivered at once; the library's id arrives later from the GCM service.
		String id = "gcm-" + UUID.randomUUID();
		prefs(context).edit().putString(REG_ID, id).commit();
		deliver(context, new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", id));
	}

	public static void unregister(Context context) {
		prefs(context).edit().remove(REG_ID).commit();
		deliver(context, new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", context.getPackageName()));
	}

	static void deliver(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
