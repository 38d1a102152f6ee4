/*
 * Edits the service settings for one vehicle as a five-row list whose row positions are the INDEX_
 * constants: months interval, distance interval, odometer units, return-date mode and
 * notifications. The launching intent supplies the vehicle ID, its current intervals and a
 * year-make-model label, while units, date mode and the notification flag come from the
 * "APP_PREFERENCES" shared preferences. Tapping a row opens a single-choice dialog. A choice
 * updates the field, rewrites that row's value map in place, refreshes the adapter and saves the
 * result: intervals to the vehicle's database record, the other three to shared preferences.
 */
package com.calnorio.personaltouch;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class StickerPreferences extends ListActivity {
	
	/**
	 * Extras the launching intent is expected to fill. A missing or empty vehicle ID closes the
	 * screen, and a missing or zero interval falls back to its resource default.
	 */
	public final static String KEY_VEHICLE_ID = "VEHICLE_ID";
	public final static String KEY_INTERVAL_MONTHS = "INTERVAL_MONTHS";
	public final static String KEY_INTERVAL_DISTANCE = "INTERVAL_DISTANCE";
	public final static String KEY_YMM = "YMM";

	/**
	 * Keys of each row map, which the adapter binds to the row's two text views.
	 */
	private final static String ITEM       = "ITEM";
	private final static String ITEM_VALUE       = "ITEM_VALUE";

	/**
	 * These must equal the order in which onCreate adds the rows, since onItemClick switches on
	 * the clicked position and the dialogs look rows up by these indexes.
	 */
	private final static int INDEX_MONTHS_PREFERENCE = 0;
	private final static int INDEX_DISTANCE_PREFERENCE = 1;
	private final static int INDEX_UNITS_PREFERENCE = 2;
	private final static int INDEX_DATE_BY_DRIVING_HABIT_PREFERENCE = 3;
	private final static int INDEX_NOTIFICATIONS_PREFERENCE = 4;
	
	private String vehicleID;
	private String odometerUnits;
	private boolean dateByDrivingHabit;
	private boolean notifications;
	private int intervalMonths;
	private int intervalDistance;
	private String[] monthIntervals;
	private String[] distanceIntervals;
	private String[] milesOrKilometers;
	private String[] dateDisplayOptions;
	private String[] notificationsOptions;

	/**
	 * The row maps are held both here and in their own fields; the dialogs edit them in place and
	 * then notify the adapter.
	 */
	private final ArrayList<HashMap <String, String>> preferencesList = new ArrayList<HashMap<String, String>>();
	private HashMap <String, String> distancePreference = new HashMap<String, String>();
	private HashMap <String, String> monthsPreference = new HashMap<String, String>();
	private HashMap <String, String> unitsPreference = new HashMap<String, String>();
	private HashMap <String, String> dateByDrivingHabitPreference = new HashMap<String, String>();
	private HashMap <String, String> notificationsPreference = new HashMap<String, String>();

	private SimpleAdapter adapter;
	private SharedPreferences preferences;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		monthIntervals = getResources().getStringArray(R.array.monthIntervals);
		distanceIntervals = getResources().getStringArray(R.array.distanceIntervals);
		milesOrKilometers = getResources().getStringArray(R.array.miles_or_kilometers);
		dateDisplayOptions = getResources().getStringArray(R.array.date_display_options);
		notificationsOptions = getResources().getStringArray(R.array.notifications_options);
		
		setContentView(R.layout.preferences_list_view);
		
		Bundle extras = getIntent().getExtras();
		vehicleID = extras.getString(KEY_VEHICLE_ID);
		if (vehicleID == null || vehicleID.isEmpty()) {
			// finish() does not end onCreate, so the rest of the setup still runs before the
			// activity closes.
			finish();
		}
		// 0 stands for absent, since getInt returns the given default when the extra is missing.
		intervalMonths = extras.getInt(KEY_INTERVAL_MONTHS, 0);
		if (intervalMonths == 0) {
			intervalMonths = getResources().getInteger(R.integer.default_interval_months);
		}
		intervalDistance = extras.getInt(KEY_INTERVAL_DISTANCE, 0);
		if (intervalDistance == 0) {
			intervalDistance = getResources().getInteger(R.integer.default_interval_distance);
		}
		TextView yMMTextView = (TextView) findViewById(R.id.textViewYMM);
		yMMTextView.setText(extras.getString(KEY_YMM));
	    preferences = getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE);
	    // Defaults to the first entry of miles_or_kilometers when nothing is stored.
	    odometerUnits = preferences.getString("ODOMETER_UNITS", getResources().getStringArray(R.array.miles_or_kilometers)[0]);
	    dateByDrivingHabit = preferences.getBoolean("DATE_BY_DRIVING_HABIT", true);
	    notifications = preferences.getBoolean("NOTIFICATIONS", true);
		
		// Emptying the list first lets each add(index, ...) below land at positions 0 to 4 in
		// order.
		preferencesList.clear();

		monthsPreference.put(ITEM, getString(R.string.change_oil_every));
		// The integer formatter applies the locale's grouping; for example, 5000 becomes "5,000"
		// in a US locale.
		monthsPreference.put(ITEM_VALUE, NumberFormat.getIntegerInstance().format(intervalMonths) + " " + getString(R.string.months));
		preferencesList.add(INDEX_MONTHS_PREFERENCE,monthsPreference);
		
		distancePreference.put(ITEM, getString(R.string.or));
		distancePreference.put(ITEM_VALUE, NumberFormat.getIntegerInstance().format(intervalDistance) + " " + odometerUnits);
		preferencesList.add(INDEX_DISTANCE_PREFERENCE,distancePreference);

		unitsPreference.put(ITEM, getString(R.string.odometer_units));
		unitsPreference.put(ITEM_VALUE, odometerUnits);
		preferencesList.add(INDEX_UNITS_PREFERENCE,unitsPreference);
		
		dateByDrivingHabitPreference.put(ITEM, getString(R.string.display_return_date));
		if (dateByDrivingHabit) {
			// Option 0 means by driving habit and option 1 means by calendar; the dialog for this
			// row uses the same mapping.
			dateByDrivingHabitPreference.put(ITEM_VALUE, dateDisplayOptions[0]);
		}
		else {
			dateByDrivingHabitPreference.put(ITEM_VALUE, dateDisplayOptions[1]);
		}
		preferencesList.add(INDEX_DATE_BY_DRIVING_HABIT_PREFERENCE,dateByDrivingHabitPreference);
		
		notificationsPreference.put(ITEM, getString(R.string.notifications));
		if (notifications) {
			notificationsPreference.put(ITEM_VALUE, notificationsOptions[0]);
		}
		else {
			notificationsPreference.put(ITEM_VALUE, notificationsOptions[1]);
		}
		preferencesList.add(INDEX_NOTIFICATIONS_PREFERENCE,notificationsPreference);

		// Each row shows its ITEM text in cusText1 and its ITEM_VALUE text in cusText2.
		adapter = new SimpleAdapter(this, preferencesList, R.layout.preferences_row_view,
		new String[] {ITEM, ITEM_VALUE}, new int[] { R.id.cusText1, R.id.cusText2});

		setListAdapter(adapter);
		
		getListView().setOnItemClickListener(stickerPreferencesListener);
	}

	/**
	 * Created when the activity is constructed, so it exists before onCreate attaches it to the
	 * list.
	 */
	AdapterView.OnItemClickListener stickerPreferencesListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(StickerPreferences.this);
			int i;
			switch (position) {
			case INDEX_MONTHS_PREFERENCE: { 
				// Leaves i at the first entry equal to the current interval, or at the array
				// length when none matches. Entries that do not parse are skipped.
				for (i=0; i < monthIntervals.length; i++) {
					try {
						if (Integer.parseInt(monthIntervals[i]) == intervalMonths) {
							break;
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// A checked index of -1 opens the dialog with no item selected.
				if (i >= monthIntervals.length) {
					// no match found
					i = -1;
				}
				builder.setTitle(getString(R.string.months_between_oil_changes));
				// The list comes from the same array resource loaded into monthIntervals, so the
				// clicked index reads the matching string.
				builder.setSingleChoiceItems(R.array.monthIntervals, i, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	try {
				    		intervalMonths = Integer.parseInt(monthIntervals[item]);
				    	}
				    	catch (Exception ex) {
				    		intervalMonths = getResources().getInteger(R.integer.default_interval_months);
				    	}
				    	HashMap<String, String> map = preferencesList.get(INDEX_MONTHS_PREFERENCE);
				    	map.put(ITEM_VALUE, (NumberFormat.getIntegerInstance().format(intervalMonths)) + " " + getString(R.string.months));
				    	DatabaseConnector dbConnector = new DatabaseConnector(StickerPreferences.this);
				    	// Stored on the vehicle's record, so the interval applies to this vehicle
				    	// only.
				    	dbConnector.updateField(vehicleID, "intervalPreferenceMonths", intervalMonths);
				    	adapter.notifyDataSetChanged();
				    	dialog.dismiss();
				    }
				});
				break;
			}
			case INDEX_DISTANCE_PREFERENCE: {
				for (i=0; i < distanceIntervals.length; i++) {
					try {
						// Commas are stripped so that an entry such as "5,000" parses as 5000 for
						// the comparison.
						if (Integer.parseInt(distanceIntervals[i].replace(",", "")) == intervalDistance) {
							break;
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (i >= distanceIntervals.length) {
					// no match found
					i = -1;
				}
				builder.setTitle(odometerUnits + " " + getString(R.string.between_oil_changes));
				builder.setSingleChoiceItems(distanceIntervals, i, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	try {
				    		// A failed parse falls back to the resource default, which is then
				    		// shown and saved like a real choice.
				    		intervalDistance = Integer.parseInt(distanceIntervals[item].replace(",",""));
				    	}
				    	catch (Exception ex) {
				    		intervalDistance = getResources().getInteger(R.integer.default_interval_distance);
				    	}
				    	HashMap<String, String> map = preferencesList.get(INDEX_DISTANCE_PREFERENCE);
				    	map.put(ITEM_VALUE, (NumberFormat.getIntegerInstance().format(intervalDistance)) + " " + odometerUnits);
				    	DatabaseConnector dbConnector = new DatabaseConnector(StickerPreferences.this);
				    	dbConnector.updateField(vehicleID, "intervalPreferenceDistance", intervalDistance);
				    	adapter.notifyDataSetChanged();
				    	dialog.dismiss();
				    }
				});
				break;
			}
			case INDEX_UNITS_PREFERENCE: {
				builder.setTitle(getString(R.string.odometer_units));
				int checkedItem = 0;
				// Only an exact match with the second entry checks it; any other stored value
				// shows the first entry checked.
				if (odometerUnits.equals(milesOrKilometers[1])) {
					checkedItem = 1;
				}
				builder.setSingleChoiceItems(milesOrKilometers, checkedItem, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	odometerUnits = milesOrKilometers[item];
				    	HashMap<String, String> map = preferencesList.get(INDEX_UNITS_PREFERENCE);
						map.put(ITEM_VALUE, odometerUnits);
						// The distance row shows the units too, so it is relabelled; the interval
						// number itself is not converted.
						map = preferencesList.get(INDEX_DISTANCE_PREFERENCE);
				    	map.put(ITEM_VALUE, (NumberFormat.getIntegerInstance().format(intervalDistance)) + " " + odometerUnits);
				    	adapter.notifyDataSetChanged();
				    	SharedPreferences.Editor spe = preferences.edit();
				    	spe.putString("ODOMETER_UNITS", odometerUnits);
				    	// apply() writes the change to disk in the background rather than blocking
				    	// the dialog.
				    	spe.apply();
				    	dialog.dismiss();
				    }
				});
				break;
			}
			case INDEX_DATE_BY_DRIVING_HABIT_PREFERENCE: {
				builder.setTitle(getString(R.string.display_return_date));
				int checkedItem = 0;
				if (!dateByDrivingHabit) {
					checkedItem = 1;
				}
				builder.setSingleChoiceItems(dateDisplayOptions, checkedItem, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	// Item 0 is the driving-habit option, matching how onCreate chose the row
				    	// label.
				    	if (item == 0) {
				    		dateByDrivingHabit = true;
				    	}
				    	else {
				    		dateByDrivingHabit = false;
				    	}
				    	HashMap<String, String> map = preferencesList.get(INDEX_DATE_BY_DRIVING_HABIT_PREFERENCE);
						map.put(ITEM_VALUE, dateDisplayOptions[item]);
						adapter.notifyDataSetChanged();
				    	SharedPreferences.Editor spe = preferences.edit();
				    	spe.putBoolean("DATE_BY_DRIVING_HABIT", dateByDrivingHabit);
				    	spe.apply();
				    	dialog.dismiss();
				    }
				});
				break;
			}
			case INDEX_NOTIFICATIONS_PREFERENCE: {
				builder.setTitle(getString(R.string.notifications));
				int checkedItem = 0;
				if (!notifications) {
					checkedItem = 1;
				}
				builder.setSingleChoiceItems(notificationsOptions, checkedItem, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	if (item == 0) {
				    		notifications = true;
				    	}
				    	else {
				    		notifications = false;
				    	}
				    	HashMap<String, String> map = preferencesList.get(INDEX_NOTIFICATIONS_PREFERENCE);
						map.put(ITEM_VALUE, notificationsOptions[item]);
						adapter.notifyDataSetChanged();
				    	SharedPreferences.Editor spe = preferences.edit();
				    	spe.putBoolean("NOTIFICATIONS", notifications);
				    	spe.apply();
				    	dialog.dismiss();
				    	// tell notifier that we changed
				    	Intent queryIntent = new Intent();
				    	queryIntent.setAction("com.calnorio.esticker.notificationschange");
				    	sendBroadcast(queryIntent);
				    }
				});
				break;
			}
			}
			// Back closes the dialog without changing anything, because values are only saved in
			// the item click handlers.
			builder.setCancelable(true);
			AlertDialog preferencesDialog = builder.create();
			preferencesDialog.show();
		}
	};
}
