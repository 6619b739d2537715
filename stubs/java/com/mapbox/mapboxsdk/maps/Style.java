// Stand-in for the Mapbox Maps SDK's Style (native GL code that can't run on a JVM): the style's
// address with the sources and layers added to it, by id.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.LinkedHashMap;
import java.util.Map;

public class Style {
	public static final String MAPBOX_STREETS = "mapbox://styles/mapbox/streets-v11";

	public interface OnStyleLoaded {
		void onStyleLoaded(Style style);
	}

	private final String uri;
	private final Map<String, Source> sources = new LinkedHashMap<>();
	private final Map<String, Layer> layers = new LinkedHashMap<>();

	Style(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public void addSource(Source source) {
		// A duplicate id throws IllegalStateException here; the SDK throws
		// CannotAddSourceException, and CannotAddLayerException for layers.
		if (sources.containsKey(source.getId())) throw new IllegalStateException("Source " + source.getId() + " already exists");
		sources.put(source.getId(), source);
	}

	public Source getSource(String id) {
		return sources.get(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends Source> T getSourceAs(String id) {
		return (T) sources.get(id);
	}

	public void addLayer(Layer layer) {
		if (layers.containsKey(layer.getId())) throw new IllegalStateException("Layer " + layer.getId() + " already exists");
		layers.put(layer.getId(), layer);
	}

	public Layer getLayer(String id) {
		return layers.get(id);
	}
}
