// Stand-in for the Mapbox Maps SDK's CameraPosition (the SDK's native map can't run on a JVM): where
// the camera looks and how near.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraPosition {
	public static final CameraPosition DEFAULT = new CameraPosition(new LatLng(0, 0), 0);

	/**
	 * Only target and zoom are kept; the SDK's CameraPosition also has bearing and tilt.
	 */
	public final LatLng target;
	public final double zoom;

	CameraPosition(LatLng target, double zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {
		private LatLng target = DEFAULT.target;
		private double zoom;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(double zoom) {
			this.zoom = zoom;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom);
		}
	}
}
