// Stand-in for the Mapbox Maps SDK's OnMapReadyCallback (native GL SDK): told when the map can be used.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
	void onMapReady(MapboxMap mapboxMap);
}
