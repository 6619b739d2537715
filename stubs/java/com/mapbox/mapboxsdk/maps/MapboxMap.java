// Stand-in for the Mapbox Maps SDK's MapboxMap (native GL SDK): holds the style and the click
// listeners and the camera's position; a tap on its MapView reaches the listeners as the point under
// the finger.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {
	public interface OnMapClickListener {
		boolean onMapClick(LatLng point);
	}

	private final List<OnMapClickListener> clickListeners = new ArrayList<>();
	private Style style;
	private CameraPosition cameraPosition = CameraPosition.DEFAULT;

	MapboxMap() {
	}

	/** Loads the style at once (there are no tiles to fetch) and tells the callback. */
	public void setStyle(String uri, Style.OnStyleLoaded callback) {
		style = new Style(uri);
		if (callback != null) {
			callback.onStyleLoaded(style);
		}
	}

	/** Tells the callback of the style, if one is loaded. */
	public void getStyle(Style.OnStyleLoaded callback) {
		// With no style yet the callback is dropped, where the SDK keeps it and calls it once a
		// style loads.
		if (style != null) {
			callback.onStyleLoaded(style);
		}
	}

	public Style getStyle() {
		return style;
	}

	public void addOnMapClickListener(OnMapClickListener listener) {
		clickListeners.add(listener);
	}

	public void removeOnMapClickListener(OnMapClickListener listener) {
		clickListeners.remove(listener);
	}

	/** A tap at the point: listeners are asked in turn until one takes it. */
	void click(LatLng point) {
		for (OnMapClickListener listener : new ArrayList<>(clickListeners)) {
			if (listener.onMapClick(point)) {
				return;
			}
		}
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setCameraPosition(CameraPosition cameraPosition) {
		this.cameraPosition = cameraPosition;
	}
}
