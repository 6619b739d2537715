// Stand-in for the Mapbox Maps SDK's MapboxMap (native GL code that can't run on a JVM): holds the
// style set on it (loaded at once) and the camera's position.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;

public final class MapboxMap {
	private Style style;
	private CameraPosition cameraPosition = CameraPosition.DEFAULT;

	MapboxMap() {
	}

	public void setStyle(String uri, Style.OnStyleLoaded callback) {
		style = new Style(uri);
		if (callback != null) callback.onStyleLoaded(style);
	}

	/** Null until a style is set. */
	public Style getStyle() {
		return style;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setCameraPosition(CameraPosition cameraPosition) {
		this.cameraPosition = cameraPosition;
	}
}
