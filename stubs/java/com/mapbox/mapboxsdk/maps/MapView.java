// Stand-in for the Mapbox Maps SDK's MapView (native GL SDK): a plain view that takes the lifecycle
// calls, hands its MapboxMap to getMapAsync callbacks, and turns a tap into the point under it, the
// view showing a fixed area (CENTER, SPAN degrees across).
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MapView extends FrameLayout {
	private static final double CENTER_LAT = 52.07;
	private static final double CENTER_LNG = 21.02;
	private static final double SPAN = 0.05;

	private final MapboxMap map = new MapboxMap();
	private boolean destroyed;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
		setClickable(true);
	}

	public void onCreate(Bundle savedInstanceState) {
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

	/** The map is ready once the view has been laid out; the callback runs on the main thread. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		post(() -> {
			if (!destroyed) {
				callback.onMapReady(map);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
			// The point comes from the fixed area, not from the camera position the SDK projects
			// through: a tap at the top-left corner always gives 52.095, 20.995.
			double lat = CENTER_LAT + SPAN * (0.5 - event.getY() / getHeight());
			double lng = CENTER_LNG + SPAN * (event.getX() / getWidth() - 0.5);
			map.click(new LatLng(lat, lng));
		}
		super.onTouchEvent(event);
		return true;
	}

	/** Not in the SDK: whether onDestroy was called. */
	public boolean isDestroyed() {
		return destroyed;
	}
}
