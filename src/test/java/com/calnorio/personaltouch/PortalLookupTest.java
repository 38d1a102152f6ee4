/*
 * Calls the vehicle look-up directly for a found VIN, an unknown one and one with no oil change,
 * then again with the portal stopped. Then it opens the store map from the main screen and checks
 * the map's center, its zoom, its overlays and the dialog of one marker.
 */
package com.calnorio.personaltouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.calnorio.personaltouch.EStickerActivity.StatusCodes;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

/**
 * Vehicle look-up and the store map, against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalLookupTest extends PortalTest {

	@Test
	public void aVehicleIsLookedUpByVin() throws Exception {
		Vehicle found = Vehicle.getVehicleFromAutopollNET("calnorio", "1HGCM82633A004352", "UUID1");
		assertEquals(StatusCodes.SUCCESS, found.getStatusCode());
		assertEquals("2003 Honda Accord", found.getYMM());
		assertEquals(45000, found.getLastOilChangeOdometer());
		assertEquals("320", found.getLoyaltyPoints());

		assertEquals(StatusCodes.NOT_FOUND, Vehicle.getVehicleFromAutopollNET("calnorio", "NOSUCHVIN", "UUID1").getStatusCode());
		assertEquals(StatusCodes.NO_OIL_CHANGE, Vehicle.getVehicleFromAutopollNET("calnorio", "3VWFE21C04M000001", "UUID1").getStatusCode());

		// With the portal stopped, the request ends in IO_EXCEPTION and an empty VIN. The finally
		// block restarts it, so the inherited portal field again holds a running server.
		portal.stop();
		try {
			Vehicle none = Vehicle.getVehicleFromAutopollNET("calnorio", "1HGCM82633A004352", "UUID1");
			assertEquals(StatusCodes.IO_EXCEPTION, none.getStatusCode());
			assertEquals("", none.getVehicleID());
		} finally {
			portal = PortalServer.start();
		}
	}

	@Test
	public void theStoreMapShowsAMarkerForEachStoreWithCoordinates() throws Exception {
		EStickerActivity main = Robolectric.buildActivity(EStickerActivity.class).setup().get();
		main.findViewById(R.id.findStoreButton).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		FindLocation map = Robolectric.buildActivity(FindLocation.class, started).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		assertEquals(new GeoPoint(39739236, -104990251), mapView.getMapCenter());
		assertEquals(12, mapView.getZoomLevel());

		// Markers arrive after background work, so the test idles until some overlay is present.
		idleUntil(() -> !mapView.getOverlays().isEmpty());
		assertEquals(3, mapView.getOverlays().size());

		// The overlay at index 1 is tapped, and the dialog it opens shows that overlay's store.
		mapView.getOverlays().get(1).onTap(new GeoPoint(39717900, -104953500), mapView);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Cherry Creek Store", shadowOf(dialog).getTitle().toString());
		assertEquals("Mon-Sun 7-7, (303) 555-0102", shadowOf(dialog).getMessage().toString());
	}
}
