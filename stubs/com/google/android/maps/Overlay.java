// Stand-in for the Maps add-on's Overlay, which no registry serves: the map hands it a tap.
package com.google.android.maps;

public abstract class Overlay {

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
