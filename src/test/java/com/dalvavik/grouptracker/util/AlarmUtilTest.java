/*
 * Schedules the reminders with AlarmUtil under a time zone that makes the local clock read 17:00.
 * It then checks that every alarm repeats daily and fires within the next day. Finally it takes
 * the intent of the alarm with request code 1011 and feeds it to AlarmReceiver to see when a
 * notification is shown.
 */
package com.dalvavik.grouptracker.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilTest {

    @Test
    public void remindersRepeatDailyAndNotifyUntilTheirHourPasses() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // a local clock at 17:00, after most of the day's feedings
        long now = System.currentTimeMillis();
        long day = AlarmManager.INTERVAL_DAY;
        // The offset is 17:00 minus the current UTC time of day, wrapped into the range -12h to
        // +12h so that it fits a zone offset and an int. A day is added before the next % so that
        // Java's % cannot go negative. For example, at 10:00 UTC the offset is 25,200,000 ms, or
        // +7h, which makes the local clock 17:00.
        TimeZone zoo = new SimpleTimeZone((int) (((17 * day / 24 - now % day) % day + day + day / 2) % day - day / 2), "Zoo");
        TimeZone zone = TimeZone.getDefault();
        // The default zone is swapped only around setAlarm and restored in finally, so later code
        // and other tests see the usual zone.
        TimeZone.setDefault(zoo);
        try {
            new AlarmUtil().setAlarm(context);
        } finally {
            TimeZone.setDefault(zone);
        }

        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(22, alarms.size());
        Intent reminder = null;
        for (ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + day);
            if (shadowOf(alarm.operation).getRequestCode() == 1011) {
                Calendar at = Calendar.getInstance(zoo);
                at.setTimeInMillis(alarm.getTriggerAtMs());
                // At 17:00 local time, 8:30 has already passed, so this alarm lands on the next
                // morning, 15.5 hours ahead and inside the one-day window checked above.
                assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(30, at.get(Calendar.MINUTE));
                reminder = shadowOf(alarm.operation).getSavedIntent();
            }
        }
        assertEquals("Rabbit feeding at 9:00 AM", reminder.getStringExtra("CONTENT"));

        // HOUR_OF_DAY 23 here and -1 below sit at and just past the ends of the 0 to 23 hour
        // range.
        new AlarmReceiver().onReceive(context, new Intent(reminder).putExtra("HOUR_OF_DAY", 23));
        List<Notification> shown = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Feeding", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Rabbit feeding at 9:00 AM", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Clearing first makes the empty check apply only to the HOUR_OF_DAY -1 delivery.
        notificationManager.cancelAll();
        new AlarmReceiver().onReceive(context, new Intent(reminder).putExtra("HOUR_OF_DAY", -1));
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }
}
