/*
 * Keeps a daily repeating alarm that starts the NotifyMe service in step with the "NOTIFICATIONS"
 * shared preference, which defaults to true. When the preference is set, an inexact daily alarm is
 * registered starting from the current time; otherwise the alarm for the same pending intent is
 * cancelled.
 */
package com.calnorio.personaltouch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class IncomingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive (Context ctx, Intent queryIntent) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE);
	    Boolean notifications = prefs.getBoolean("NOTIFICATIONS", true);

	    AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(ctx, NotifyMe.class);
		// Cancel only matches an alarm whose pending intent was built from this same service
		// intent with request code 0.
		PendingIntent pendingIntent = PendingIntent.getService(ctx, 0, i, 0);

		// schedule a daily check starting now, or cancel it when notifications are off
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		if (notifications) {
			am.setInexactRepeating(AlarmManager.RTC, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		}
		else {
			am.cancel(pendingIntent);
		}
	}
}
