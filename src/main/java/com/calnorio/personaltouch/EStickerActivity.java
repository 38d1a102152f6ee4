package com.calnorio.personaltouch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The main screen: looks a vehicle up by VIN, keeps it, and shows the sticker of the chosen stored
 * vehicle with the way to every other screen. Started with the extra "appVIN", it shows that
 * vehicle.
 */
public class EStickerActivity extends FragmentActivity {

	// the outcome of a request to the portal
	public enum StatusCodes {
		UNKNOWN, SUCCESS, NOT_FOUND, NO_OIL_CHANGE, DB_CONNECTION_ERROR, UNKNOWN_ERROR,
		ERROR_PARSING_XML, CLIENT_PROTOCOL_EXCEPTION, IO_EXCEPTION
	}

	private SharedPreferences preferences;
	private String appUUID;
	private String shownVIN; // the VIN of the vehicle on the sticker
	private Vehicle vehicle; // the vehicle on the sticker, null when none is stored
	private ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();
	private EditText vinEditText;
	private Spinner vehicleSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		preferences = getSharedPreferences("APP_PREFERENCES", MODE_PRIVATE);
		appUUID = preferences.getString("APP_UUID", null);
		if (appUUID == null) {
			// first start: this installation's id for the portal
			appUUID = UUID.randomUUID().toString();
			preferences.edit().putString("APP_UUID", appUUID).apply();
		}
		// sets the daily reminder from the first run
		sendBroadcast(new Intent("com.calnorio.esticker.notificationschange"));

		shownVIN = getIntent().getStringExtra("appVIN");
		vinEditText = (EditText) findViewById(R.id.vinEditText);
		vehicleSpinner = (Spinner) findViewById(R.id.vehicleSpinner);
		vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showSticker(vehicles.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the preferences screen may have changed an interval or the date mode
		showVehicles();
	}

	/**
	 * Reads the stored vehicles, ordered by model, into the spinner and shows the one with shownVIN,
	 * or the first when that one is not stored.
	 */
	private void showVehicles() {
		DatabaseConnector dbConnector = new DatabaseConnector(this);
		dbConnector.open();
		Cursor cVehicle = dbConnector.getAllRecords();
		vehicles = new ArrayList<Vehicle>();
		ArrayList<String> names = new ArrayList<String>();
		int shown = 0;
		while (cVehicle.moveToNext()) {
			Vehicle storedVehicle = DatabaseConnector.getVehicle(cVehicle);
			if (storedVehicle.getVehicleID().equals(shownVIN)) {
				shown = vehicles.size();
			}
			vehicles.add(storedVehicle);
			names.add(storedVehicle.getYMM());
		}
		cVehicle.close();
		dbConnector.close();

		vehicleSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
		if (vehicles.isEmpty()) {
			showSticker(null);
		}
		else {
			vehicleSpinner.setSelection(shown);
			showSticker(vehicles.get(shown));
		}
	}

	// fills the sticker with the vehicle, or asks for a look-up when there is none
	private void showSticker(Vehicle shownVehicle) {
		vehicle = shownVehicle;
		TextView ymm = (TextView) findViewById(R.id.ymmTextView);
		TextView lastOilChange = (TextView) findViewById(R.id.lastOilChangeTextView);
		TextView nextOilChange = (TextView) findViewById(R.id.nextOilChangeTextView);
		TextView dueOdometer = (TextView) findViewById(R.id.dueOdometerTextView);
		TextView avgDailyTravel = (TextView) findViewById(R.id.avgDailyTravelTextView);
		if (vehicle == null) {
			ymm.setText(R.string.no_vehicle);
			lastOilChange.setText("");
			nextOilChange.setText("");
			dueOdometer.setText("");
			avgDailyTravel.setText("");
			findViewById(R.id.vehicleActions).setVisibility(View.GONE);
			return;
		}
		int defaultMonths = getResources().getInteger(R.integer.default_interval_months);
		int defaultDistance = getResources().getInteger(R.integer.default_interval_distance);
		String units = preferences.getString("ODOMETER_UNITS", getResources().getStringArray(R.array.miles_or_kilometers)[0]);
		String dueDate;
		if (preferences.getBoolean("DATE_BY_DRIVING_HABIT", true)) {
			dueDate = vehicle.getServiceDueByDrivingHabit(defaultMonths, defaultDistance);
		}
		else {
			dueDate = vehicle.getServiceDueDate(defaultMonths);
		}
		ymm.setText(vehicle.getYMM());
		lastOilChange.setText(getString(R.string.last_oil_change, vehicle.getLastOilChangeDate(), vehicle.getLastOilUsed()));
		nextOilChange.setText(getString(R.string.next_oil_change, dueDate));
		dueOdometer.setText(getString(R.string.due_odometer, vehicle.getServiceDueOdometer(defaultDistance), units));
		avgDailyTravel.setText(getString(R.string.avg_daily_travel, vehicle.getAvgDailyTravelFormattedString(), units));
		shownVIN = vehicle.getVehicleID();
		findViewById(R.id.vehicleActions).setVisibility(View.VISIBLE);
		// only a vehicle in a loyalty program has loyalty details
		boolean hasLoyalty = vehicle.getLoyaltyProgram() != null && vehicle.getLoyaltyProgram().length() > 0;
		findViewById(R.id.loyaltyButton).setVisibility(hasLoyalty ? View.VISIBLE : View.GONE);
	}

	/**
	 * The buttons of the main layout.
	 */
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.lookUpButton:
			new LookUpVehicle().execute(vinEditText.getText().toString().trim());
			break;
		case R.id.preferencesButton:
			Intent preferencesIntent = new Intent(this, StickerPreferences.class);
			preferencesIntent.putExtra(StickerPreferences.KEY_VEHICLE_ID, vehicle.getVehicleID());
			preferencesIntent.putExtra(StickerPreferences.KEY_INTERVAL_MONTHS, vehicle.getIntervalPreferenceMonths());
			preferencesIntent.putExtra(StickerPreferences.KEY_INTERVAL_DISTANCE, vehicle.getIntervalPreferenceDistance());
			preferencesIntent.putExtra(StickerPreferences.KEY_YMM, vehicle.getYMM());
			startActivity(preferencesIntent);
			break;
		case R.id.loyaltyButton:
			LoyaltyProgram loyaltyProgram = new LoyaltyProgram();
			loyaltyProgram.setLoyaltyVehicle(vehicle);
			loyaltyProgram.show(getSupportFragmentManager(), "loyalty");
			break;
		case R.id.homePageButton:
			showWebPage(DisplayWebView.DISPLAY_WEBSITE_HOMEPAGE);
			break;
		case R.id.couponsButton:
			showWebPage(DisplayWebView.DISPLAY_WEBSITE_COUPONPAGE);
			break;
		case R.id.historyButton:
			showWebPage(DisplayWebView.DISPLAY_CUSTOMER_HISTORY);
			break;
		case R.id.findStoreButton:
			startActivity(new Intent(this, FindLocation.class));
			break;
		case R.id.shareButton:
			startActivity(new Intent(this, ShareApp.class));
			break;
		case R.id.deleteButton:
			new DatabaseConnector(this).deleteRecord(vehicle.getVehicleID());
			showVehicles();
			break;
		}
	}

	private void showWebPage(String whichPage) {
		Intent webIntent = new Intent(this, DisplayWebView.class);
		webIntent.putExtra(DisplayWebView.KEY_DISPLAY_WEB_PAGE, whichPage);
		webIntent.putExtra("appUUID", appUUID);
		webIntent.putExtra("appVIN", vehicle == null ? "" : vehicle.getVehicleID());
		startActivity(webIntent);
	}

	// LookUpVehicle asks the portal for the vehicle of a VIN, then stores and shows it
	private class LookUpVehicle extends AsyncTask<String, Object, Vehicle> {

		@Override
		protected Vehicle doInBackground(String... vin) {
			return Vehicle.getVehicleFromAutopollNET(getString(R.string.autopollnet_folder), vin[0], appUUID);
		}

		@Override
		protected void onPostExecute(Vehicle result) {
			int message;
			switch (result.getStatusCode()) {
			case SUCCESS:
				DatabaseConnector dbConnector = new DatabaseConnector(EStickerActivity.this);
				// a stored VIN keeps the intervals chosen in preferences
				if (dbConnector.updateVehicle(result, false) == 0) {
					dbConnector.insertRecord(result);
				}
				shownVIN = result.getVehicleID();
				showVehicles();
				return;
			case NOT_FOUND:
				message = R.string.vin_not_found;
				break;
			case NO_OIL_CHANGE:
				message = R.string.vin_no_oil_change;
				break;
			default:
				message = R.string.look_up_failed;
			}
			Toast.makeText(EStickerActivity.this, message, Toast.LENGTH_LONG).show();
		}
	}
}
