// Stand-in for the Mapbox Maps SDK's CircleLayer (the SDK's native map can't run on a JVM): circles
// drawn at the points of its source.
package com.mapbox.mapboxsdk.style.layers;

public class CircleLayer extends Layer {
	private final String sourceId;

	public CircleLayer(String layerId, String sourceId) {
		super(layerId);
		this.sourceId = sourceId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public CircleLayer withProperties(PropertyValue<?>... values) {
		setProperties(values);
		return this;
	}
}
