/*
 * Stand-in for OverlayItem of the Google maps add-on (com.google.android.maps), which no registry
 * serves: a map marker that holds its point, as MapUtils reads it.
 */
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint point;

	public OverlayItem(GeoPoint point) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
