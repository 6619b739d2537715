// Stand-in for the Mapbox Maps SDK's entry point (native GL code that can't run on a JVM): holds the
// application context and access token that the map views read.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
	private static Mapbox instance;
	private final Context context;
	private final String accessToken;

	private Mapbox(Context context, String accessToken) {
		this.context = context;
		this.accessToken = accessToken;
	}

	public static synchronized Mapbox getInstance(Context context, String accessToken) {
		if (instance == null) {
			instance = new Mapbox(context.getApplicationContext(), accessToken);
		}
		return instance;
	}

	public static String getAccessToken() {
		// Null before getInstance, where the SDK throws a configuration exception.
		return instance == null ? null : instance.accessToken;
	}

	public static Context getApplicationContext() {
		return instance == null ? null : instance.context;
	}
}
