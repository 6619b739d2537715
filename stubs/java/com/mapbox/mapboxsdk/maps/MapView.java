// Stand-in for the Mapbox Maps SDK's MapView (native GL code that can't run on a JVM): a plain view
// holding one MapboxMap, which it hands to getMapAsync's callbacks on the main looper, unless the
// view was destroyed first. It draws only a plain background; the lifecycle calls are followed.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final MapboxMap map = new MapboxMap();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean destroyed;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8EEDC);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		handler.post(() -> {
			if (!destroyed) callback.onMapReady(map);
		});
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onLowMemory() {
	}

	public void onDestroy() {
		destroyed = true;
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** Not in the SDK: whether onDestroy was called. */
	public boolean isDestroyed() {
		return destroyed;
	}
}
