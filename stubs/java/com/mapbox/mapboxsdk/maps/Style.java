// Stand-in for the Mapbox Maps SDK's Style (native GL SDK): the loaded map style, known by its URI.
package com.mapbox.mapboxsdk.maps;

public class Style {
	public interface OnStyleLoaded {
		void onStyleLoaded(Style style);
	}

	private final String uri;

	Style(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}
}
