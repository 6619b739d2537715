// Stand-in for the Mapbox Maps SDK's GeoJsonSource (the SDK's native map can't run on a JVM): holds
// the GeoJSON last set on it.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.GeoJson;
import com.mapbox.geojson.Geometry;

public class GeoJsonSource extends Source {
	private GeoJson geoJson;

	public GeoJsonSource(String id) {
		super(id);
	}

	public GeoJsonSource(String id, Geometry geometry) {
		super(id);
		geoJson = geometry;
	}

	public GeoJsonSource(String id, FeatureCollection features) {
		super(id);
		geoJson = features;
	}

	public void setGeoJson(Geometry geometry) {
		geoJson = geometry;
	}

	public void setGeoJson(Feature feature) {
		geoJson = feature;
	}

	public void setGeoJson(FeatureCollection features) {
		geoJson = features;
	}

	/** Not in the SDK: the GeoJSON last set, null before any. */
	public GeoJson getGeoJson() {
		return geoJson;
	}
}
