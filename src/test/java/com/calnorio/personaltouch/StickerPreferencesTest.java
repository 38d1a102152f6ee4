/*
 * Robolectric tests of the StickerPreferences screen. An intent carrying the vehicle's id,
 * intervals and year-make-model opens it as a list of five rows. Each row click opens an
 * AlertDialog, and an item click there changes the setting. The interval choices are written to
 * the vehicle's database record and read back through DatabaseConnectorTest.stored. Units, the
 * due-date mode and notifications go to APP_PREFERENCES, and changing notifications also sends a
 * broadcast.
 */
package com.calnorio.personaltouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerPreferencesTest {

	private StickerPreferences activity;

	/**
	 * Each row click opens a new dialog, so the latest one is the dialog for this row; item is the
	 * index of the choice in that dialog.
	 */
	private void choose(int row, int item) {
		shadowOf(activity.getListView()).performItemClick(row);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(item);
	}

	private String shown(int row) {
		ListAdapter adapter = activity.getListAdapter();
		// Each adapter row is a map, and its ITEM_VALUE entry holds the text shown as the row's
		// current value.
		return (String) ((Map<?, ?>) adapter.getItem(row)).get("ITEM_VALUE");
	}

	private Vehicle stored() {
		return DatabaseConnectorTest.stored(activity, "VIN1");
	}

	@Test
	public void eachPreferenceIsSavedAndShown() {
		// The vehicle must already be stored, because the chosen intervals are written to its
		// record.
		new DatabaseConnector(RuntimeEnvironment.getApplication()).insertRecord(DatabaseConnectorTest.vehicle("VIN1", "Accord", "10/01/2026", 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerPreferences.class)
				.putExtra(StickerPreferences.KEY_VEHICLE_ID, "VIN1")
				.putExtra(StickerPreferences.KEY_INTERVAL_MONTHS, 0)
				.putExtra(StickerPreferences.KEY_INTERVAL_DISTANCE, 5000)
				.putExtra(StickerPreferences.KEY_YMM, "2003 Honda Accord");
		activity = Robolectric.buildActivity(StickerPreferences.class, intent).setup().get();
		assertEquals("2003 Honda Accord", ((TextView) activity.findViewById(R.id.textViewYMM)).getText().toString());
		assertEquals(5, activity.getListAdapter().getCount());
		assertEquals("3 months", shown(0)); // the default for no interval
		assertEquals("5,000 miles", shown(1));

		// Item 3 is six months in the months dialog and 10,000 in the distance dialog, as the next
		// assertions show.
		choose(0, 3);
		assertEquals("6 months", shown(0));
		assertEquals(6, stored().getIntervalPreferenceMonths());
		choose(1, 3);
		assertEquals("10,000 miles", shown(1));
		assertEquals(10000, stored().getIntervalPreferenceDistance());

		SharedPreferences prefs = activity.getSharedPreferences("APP_PREFERENCES", 0);
		choose(2, 1);
		assertEquals("kilometers", prefs.getString("ODOMETER_UNITS", null));
		// Switching units changes only the label of the distance row; the stored 10,000 stays the
		// same.
		assertEquals("10,000 kilometers", shown(1));
		choose(3, 1);
		assertFalse(prefs.getBoolean("DATE_BY_DRIVING_HABIT", true));
		assertEquals("By calendar", shown(3));
		choose(4, 1);
		assertFalse(prefs.getBoolean("NOTIFICATIONS", true));
		assertEquals("Off", shown(4));
		// Turning notifications off sends the same action that RemindersTest uses to reset the
		// daily alarm.
		assertEquals("com.calnorio.esticker.notificationschange",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void withoutAVehicleItFinishes() {
		// Without KEY_VEHICLE_ID there is no record to edit, so the activity finishes during
		// setup.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerPreferences.class).putExtra(StickerPreferences.KEY_YMM, "");
		assertTrue(Robolectric.buildActivity(StickerPreferences.class, intent).setup().get().isFinishing());
	}
}
