// Stand-in for the Mapbox Maps SDK's PropertyFactory (the SDK's native map can't run on a JVM): the
// circle properties the app sets.
package com.mapbox.mapboxsdk.style.layers;

public class PropertyFactory {
	public static PropertyValue<String> circleColor(int color) {
		return new PropertyValue<>("circle-color", String.format(java.util.Locale.US, "rgba(%d, %d, %d, %.2f)",
				(color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, (color >>> 24) / 255f));
	}

	public static PropertyValue<Float> circleRadius(Float value) {
		return new PropertyValue<>("circle-radius", value);
	}
}
