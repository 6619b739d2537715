// Stand-in for the Mapbox Maps SDK's Layer (the SDK's native map can't run on a JVM): its id and the
// properties set on it, by name.
package com.mapbox.mapboxsdk.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
	private final String id;
	private final Map<String, Object> properties = new LinkedHashMap<>();

	protected Layer(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setProperties(PropertyValue<?>... values) {
		for (PropertyValue<?> value : values) properties.put(value.name, value.value);
	}

	/** Not in the SDK: a property's value, null when not set. */
	public Object getProperty(String name) {
		return properties.get(name);
	}
}
