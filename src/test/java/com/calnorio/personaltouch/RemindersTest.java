/*
 * Robolectric tests of the daily reminder. A broadcast of the notifications-change action makes
 * the app schedule or cancel one repeating alarm aimed at NotifyMe, depending on the NOTIFICATIONS
 * preference in APP_PREFERENCES. NotifyMe's intent work then reads vehicles from DatabaseConnector
 * and posts a notification for each one that is due, which opens that vehicle's sticker screen.
 */
package com.calnorio.personaltouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The daily reminder: its alarm, and the notifications that it posts.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private List<ShadowAlarmManager.ScheduledAlarm> alarmsAfterBroadcast() {
		// The receiver runs on the main looper, so the looper must be idled before the alarm list
		// is read; otherwise the alarms would be read before the broadcast was handled.
		app.sendBroadcast(new Intent("com.calnorio.esticker.notificationschange"));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void theBroadcastSetsOrCancelsTheDailyAlarm() {
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmsAfterBroadcast();
		// Nothing is stored in the preferences yet, so exactly one alarm here shows that reminders
		// are on by default.
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
		// The alarm's PendingIntent keeps the intent it wraps, and that intent's component shows
		// that the alarm starts NotifyMe.
		assertEquals(NotifyMe.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());

		// commit writes the preference before returning, so the next broadcast already sees
		// reminders turned off.
		app.getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("NOTIFICATIONS", false).commit();
		assertTrue(alarmsAfterBroadcast().isEmpty());
	}

	@Test
	public void onlyAVehicleWhoseDueDateHasPassedIsNotified() {
		// Formatted in the same MM/dd/yyyy form as the stored dates, so VIN2's last change is
		// today while VIN1's is long past.
		String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
		DatabaseConnector db = new DatabaseConnector(app);
		db.insertRecord(DatabaseConnectorTest.vehicle("VIN1", "Accord", "01/15/2020", 0));
		db.insertRecord(DatabaseConnectorTest.vehicle("VIN2", "Civic", today, 0));

		// Called directly so the service's work has finished before the notifications are read.
		Robolectric.buildIntentService(NotifyMe.class).create().get().onHandleIntent(new Intent());

		List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, notifications.size());
		Notification notification = notifications.get(0);
		assertEquals("Oil change due for your Accord", shadowOf(notification).getContentText().toString());
		// The notification's content intent opens EStickerActivity with the VIN under appVIN, so a
		// tap shows the vehicle that is due.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(EStickerActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("VIN1", opens.getStringExtra("appVIN"));
	}
}
