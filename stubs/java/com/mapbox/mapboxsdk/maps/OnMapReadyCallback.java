// Stand-in for the Mapbox Maps SDK's OnMapReadyCallback (the SDK's native map can't run on a JVM).
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
	void onMapReady(MapboxMap mapboxMap);
}
