/*
 * Tests DatabaseConnector under Robolectric: inserting, reading, ordering, updating and deleting
 * vehicle records, the string and typed forms of updateField, and the upgrade of a version 1 table
 * that has no loyalty columns. vehicle and stored are static so the other tests can build records
 * and read them back the same way.
 */
package com.calnorio.personaltouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseConnectorTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The tests call insertRecord, updateVehicle, updateField and deleteRecord on this connector
	 * without open; only the getAllRecords read is wrapped in open and close.
	 */
	private final DatabaseConnector db = new DatabaseConnector(context);

	/**
	 * Every loyalty field is filled and the last argument is 1, so the vehicle tracks points. The
	 * interval distance is fixed at 5000, and only the VIN, model, last change date and interval
	 * months vary.
	 */
	static Vehicle vehicle(String vin, String model, String lastOilChangeDate, int months) {
		return new Vehicle(vin, "2003", "Honda", model, 42.5, lastOilChangeDate, 45000, "5W-30", months, 5000,
				"CLUB", "Oil Club", "12/31/2027", "320", "500", "Free oil change", "03/15/2026", 1);
	}

	private Vehicle read(String vin) {
		return stored(context, vin);
	}

	// the stored record of the VIN, which is never stored twice, or null
	static Vehicle stored(Context context, String vin) {
		DatabaseConnector db = new DatabaseConnector(context);
		db.open();
		Cursor c = db.getRecord(vin);
		// A second row for one VIN fails here, so any test that reads through this helper also
		// catches an insert or update that duplicated a VIN.
		assertTrue(c.getCount() <= 1);
		// null when no row matches, as after deleteRecord.
		Vehicle v = c.moveToFirst() ? DatabaseConnector.getVehicle(c) : null;
		c.close();
		db.close();
		return v;
	}

	@Test
	public void vehicleRecordsAreInsertedReadUpdatedAndDeleted() {
		// Civic is inserted before Accord, so finding Accord first below shows the rows are
		// ordered by model and not by insertion.
		db.insertRecord(vehicle("VIN2", "Civic", "10/01/2026", 6));
		db.insertRecord(vehicle("VIN1", "Accord", "10/01/2026", 6));
		Vehicle v = read("VIN2");
		assertEquals("2003 Honda Civic", v.getYMM());
		assertEquals("Free oil change", v.getLoyaltyReward());
		assertEquals("500", v.getLoyaltyPointsToRedeem());
		assertTrue(v.isTracksPoints());

		db.open();
		Cursor all = db.getAllRecords();
		all.moveToFirst();
		assertEquals("Accord", DatabaseConnector.getVehicle(all).getModel()); // ordered by model
		assertEquals(2, all.getCount());
		all.close();
		db.close();

		// a whole update keeps the intervals unless asked to change them
		Vehicle changed = vehicle("VIN2", "Civic", "12/01/2026", 12);
		// updateVehicle returns the number of rows changed: 1 for a stored VIN and 0 for an
		// unknown one. EStickerActivity's look-up uses that 0 to decide to insert instead.
		assertEquals(1, db.updateVehicle(changed, false));
		assertEquals("12/01/2026", read("VIN2").getLastOilChangeDate());
		assertEquals(6, read("VIN2").getIntervalPreferenceMonths());
		// With true, the new 12 months replaces the stored 6.
		db.updateVehicle(changed, true);
		assertEquals(12, read("VIN2").getIntervalPreferenceMonths());
		assertEquals(0, db.updateVehicle(vehicle("VIN9", "Civic", "12/01/2026", 12), false));

		db.deleteRecord("VIN2");
		assertEquals(null, read("VIN2"));
		assertEquals("Accord", read("VIN1").getModel());
	}

	@Test
	public void updateFieldConvertsStringsAndKeepsToItsColumns() {
		db.insertRecord(vehicle("VIN1", "Accord", "10/01/2026", 6));
		// String values are parsed for the column's type: grouping commas are dropped, so 7,500
		// becomes 7500, while a negative count and text that is no number both read as 0.
		db.updateField("VIN1", DatabaseConnector.DB_FIELD_INTERVAL_PREFERENCE_DISTANCE, "7,500");
		assertEquals(7500, read("VIN1").getIntervalPreferenceDistance());
		db.updateField("VIN1", DatabaseConnector.DB_FIELD_INTERVAL_PREFERENCE_MONTHS, "-2");
		assertEquals(0, read("VIN1").getIntervalPreferenceMonths());
		db.updateField("VIN1", DatabaseConnector.DB_FIELD_LAST_OIL_CHANGE_ODOMETER, "many");
		assertEquals(0, read("VIN1").getLastOilChangeOdometer());
		db.updateField("VIN1", DatabaseConnector.DB_FIELD_AVG_DAILY_TRAVEL, "1,012.5");
		assertEquals(1012.5, read("VIN1").getAvgDailyTravel(), 0);
		db.updateField("VIN1", DatabaseConnector.DB_FIELD_LAST_OIL_USED, "0W-20");
		assertEquals("0W-20", read("VIN1").getLastOilUsed());

		// The int and double forms write numbers without parsing.
		db.updateField("VIN1", DatabaseConnector.DB_FIELD_INTERVAL_PREFERENCE_MONTHS, 4);
		assertEquals(4, read("VIN1").getIntervalPreferenceMonths());
		db.updateField("VIN1", DatabaseConnector.DB_FIELD_AVG_DAILY_TRAVEL, 12.25d);
		assertEquals(12.25, read("VIN1").getAvgDailyTravel(), 0);
		// each typed form writes only its own columns, and nothing without a vehicle
		assertEquals(0, db.updateField("VIN1", DatabaseConnector.DB_FIELD_MODEL, 4));
		assertEquals(0, db.updateField("VIN1", DatabaseConnector.DB_FIELD_MODEL, 4d));
		assertEquals(0, db.updateField("", DatabaseConnector.DB_FIELD_MODEL, "Civic"));
		assertEquals("Accord", read("VIN1").getModel());
	}

	@Test
	public void theUpgradeFromVersionOneAddsTheLoyaltyColumns() {
		// A version 1 database under the file name the connector opens, with only that version's
		// columns and none for loyalty.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("estickerVehicles"), null);
		old.execSQL("CREATE TABLE vehicles(_id INTEGER PRIMARY KEY AUTOINCREMENT, vehicleID TEXT, modelYear TEXT, make TEXT,"
				+ " model TEXT, avgDailyTravel DOUBLE, lastOilChangeDate TEXT, lastOilChangeOdometer INTEGER, lastOilUsed TEXT,"
				+ " intervalPreferenceMonths INTEGER, intervalPreferenceDistance INTEGER)");
		old.execSQL("INSERT INTO vehicles(vehicleID, model) VALUES ('VIN1', 'Accord')");
		old.setVersion(1);
		old.close();

		// The connector's first use here opens the old file and must upgrade it. Writing a loyalty
		// column shows the column was added, and reading the model back shows the old row
		// survived.
		db.updateField("VIN1", DatabaseConnector.DB_FIELD_LOYALTY_REWARD, "Free oil change");
		Vehicle v = read("VIN1");
		assertEquals("Accord", v.getModel());
		assertEquals("Free oil change", v.getLoyaltyReward());
	}
}
