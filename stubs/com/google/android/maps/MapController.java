// Stand-in for the Maps add-on's MapController, which no registry serves: it keeps the zoom and
// centre it is given.
package com.google.android.maps;

public class MapController {

	int zoom;
	GeoPoint center;

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
