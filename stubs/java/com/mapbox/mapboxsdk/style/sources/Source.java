// Stand-in for the Mapbox Maps SDK's Source (the SDK's native map can't run on a JVM).
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {
	private final String id;

	protected Source(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
