/*
 * Drives EStickerActivity under Robolectric through helpers inherited from PortalTest. It covers a
 * first launch with nothing stored, a look-up that stores and shows a vehicle, a failed look-up,
 * and the extras sent to StickerPreferences. It also opens the screen on a chosen stored vehicle,
 * looks that vehicle up again and deletes it.
 */
package com.calnorio.personaltouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EStickerActivityTest extends PortalTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each test sets this before calling text or lookUp, since both act on it.
	 */
	private EStickerActivity main;

	private String text(int id) {
		return text(main, id);
	}

	private void lookUp(String vin) throws InterruptedException {
		lookUp(main, vin);
	}

	private Vehicle stored(String vin) {
		return DatabaseConnectorTest.stored(app, vin);
	}

	@Test
	public void aVinIsLookedUpStoredAndShown() throws Exception {
		// The launcher intent carries no appVIN, so the screen opens on the first stored vehicle,
		// or on none.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		main = Robolectric.buildActivity(EStickerActivity.class, launch).setup().get();
		// A first launch must leave a stored UUID and exactly one scheduled alarm.
		assertNotNull(app.getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE).getString("APP_UUID", null));
		assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		assertEquals(main.getString(R.string.no_vehicle), text(R.id.ymmTextView));

		lookUp("1HGCM82633A004352");
		assertEquals("2003 Honda Accord", text(R.id.ymmTextView));
		assertEquals("Last oil change: 10/01/2026, 5W-30 Synthetic", text(R.id.lastOilChangeTextView));
		// 5000 miles at 42.5 a day are 117 days, before 6 months
		assertEquals("Next oil change: 01/26/2027", text(R.id.nextOilChangeTextView));
		// 45000 on the odometer at the last change plus the 5000 interval gives 50000.
		assertEquals("or at 50000 miles", text(R.id.dueOdometerTextView));
		assertEquals("Average daily travel: 42.50 miles", text(R.id.avgDailyTravelTextView));
		assertEquals("Honda", stored("1HGCM82633A004352").getMake());

		lookUp("NOSUCHVIN");
		// A NOT_FOUND result only shows a toast, and nothing is stored.
		assertEquals(main.getString(R.string.vin_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(null, stored("NOSUCHVIN"));

		// The extras carry the shown vehicle's VIN, intervals and year-make-model.
		main.findViewById(R.id.preferencesButton).performClick();
		Intent preferences = shadowOf(main).getNextStartedActivity();
		assertEquals(StickerPreferences.class.getName(), preferences.getComponent().getClassName());
		assertEquals("1HGCM82633A004352", preferences.getStringExtra(StickerPreferences.KEY_VEHICLE_ID));
		assertEquals(6, preferences.getIntExtra(StickerPreferences.KEY_INTERVAL_MONTHS, 0));
		assertEquals(5000, preferences.getIntExtra(StickerPreferences.KEY_INTERVAL_DISTANCE, 0));
		assertEquals("2003 Honda Accord", preferences.getStringExtra(StickerPreferences.KEY_YMM));
	}

	@Test
	public void storedVehiclesAreShownUpdatedAndDeleted() throws Exception {
		DatabaseConnector db = new DatabaseConnector(app);
		// Null loyalty fields and 0 for points leave this vehicle outside any program, so its
		// loyalty button is hidden.
		db.insertRecord(new Vehicle("2T1BURHE0JC123456", "2018", "Toyota", "Corolla", 8, "06/20/2026", 30000, "0W-20", 12, 10000,
				null, null, null, null, null, null, null, 0));
		db.insertRecord(DatabaseConnectorTest.vehicle("VIN1", "Accord", "10/01/2026", 6));
		// appVIN selects this vehicle even though the other one sorts first by model.
		Intent intent = new Intent(app, EStickerActivity.class).putExtra("appVIN", "2T1BURHE0JC123456");
		main = Robolectric.buildActivity(EStickerActivity.class, intent).setup().get();
		assertEquals("2018 Toyota Corolla", text(R.id.ymmTextView));
		assertEquals(View.GONE, main.findViewById(R.id.loyaltyButton).getVisibility());
		// 8 a day never moves the date from the vehicle's 12 months
		assertEquals("Next oil change: 06/20/2027", text(R.id.nextOilChangeTextView));

		// a look-up of a stored VIN keeps its intervals
		lookUp("2T1BURHE0JC123456");
		// 30500 at the last change plus the kept 10000 interval gives 40500.
		assertEquals("or at 40500 miles", text(R.id.dueOdometerTextView));
		assertEquals(30500, stored("2T1BURHE0JC123456").getLastOilChangeOdometer());
		assertEquals(12, stored("2T1BURHE0JC123456").getIntervalPreferenceMonths());

		// Deleting removes the shown vehicle, and the screen falls back to the first one stored,
		// which has loyalty details.
		main.findViewById(R.id.deleteButton).performClick();
		assertEquals(null, stored("2T1BURHE0JC123456"));
		assertEquals("2003 Honda Accord", text(R.id.ymmTextView));
		assertEquals(View.VISIBLE, main.findViewById(R.id.loyaltyButton).getVisibility());
	}
}
