// Stand-in for the Mapbox Maps SDK's PropertyValue (the SDK's native map can't run on a JVM).
package com.mapbox.mapboxsdk.style.layers;

public class PropertyValue<T> {
	public final String name;
	public final T value;

	public PropertyValue(String name, T value) {
		this.name = name;
		this.value = value;
	}
}
