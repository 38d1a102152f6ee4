// Stand-in for the Maps add-on's OverlayItem, which no registry serves: a marked point.
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint point;

	// the title and snippet show only on a device's map
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
