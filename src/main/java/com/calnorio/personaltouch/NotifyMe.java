/*
 * Each run checks every vehicle record and posts an oil-change notification for each vehicle whose
 * next service date has already passed. The "DATE_BY_DRIVING_HABIT" preference, which defaults to
 * true, decides whether that date comes from driving habit or from calendar months, using resource
 * defaults for the intervals. Tapping a notification opens EStickerActivity with the vehicle's ID.
 */
package com.calnorio.personaltouch;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.Calendar;

public class NotifyMe extends IntentService {

	public NotifyMe() {
		super("NotifyMe");
	}
	
	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onHandleIntent(Intent intent) {
	    final SharedPreferences prefs = getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE);
	    Boolean dateByDrivingHabit = prefs.getBoolean("DATE_BY_DRIVING_HABIT", true);
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		DatabaseConnector dbConnector = new DatabaseConnector(this);
		dbConnector.open();
		
		Cursor cVehicle = dbConnector.getAllRecords();
		if (cVehicle.getCount() > 0){
			cVehicle.moveToFirst();
			// The row index i serves as both the notification ID and the intent action, so each
			// vehicle keeps its own notification.
			for (int i = 0; i < cVehicle.getCount(); i++) {
				Vehicle curVehicle = DatabaseConnector.getVehicle(cVehicle);
				
				// date by driving or calendar?
				Calendar nextDueDate;
				if (dateByDrivingHabit) {
					nextDueDate = curVehicle.getServiceDueByDrivingHabitCalendar(getResources().getInteger(R.integer.default_interval_months), getResources().getInteger(R.integer.default_interval_distance));
				}
				else {
					nextDueDate = curVehicle.getServiceDueDateCalendar(getResources().getInteger(R.integer.default_interval_months));
				}
				// now set up the notification
				Calendar nowDay = Calendar.getInstance();
				// The check is strictly after, so a due date equal to now posts nothing on this
				// pass.
				if (nowDay.after(nextDueDate)) {
					CharSequence from = getString(R.string.oil_change_reminder);
					// icon from image file
					int icon = R.drawable.ic_changeoil;
					Notification notification = new Notification(icon, from, System.currentTimeMillis());
					Intent notificationIntent = new Intent(this,EStickerActivity.class);
					notificationIntent.putExtra("appVIN", curVehicle.getVehicleID());
					// Pending intents that differ only in their extras are treated as the same, so
					// a distinct action per row keeps each vehicle's tap target separate.
					// FLAG_CANCEL_CURRENT then replaces any older pending intent for the same row.
					notificationIntent.setAction(Integer.toString(i));
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					CharSequence contentTitle = getString(R.string.company_name);
					CharSequence contentText = getString(R.string.oil_change_due) + " " + curVehicle.getModel();
					notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentIntent);
					notificationManager.notify(i, notification);
				}
				cVehicle.moveToNext();
			}
		}
		cVehicle.close();
		dbConnector.close();
	}
}
