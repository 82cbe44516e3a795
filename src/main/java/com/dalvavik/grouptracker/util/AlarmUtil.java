/*
 * Schedules a fixed list of daily feeding reminders with AlarmManager. Each reminder is a
 * repeating RTC_WAKEUP alarm that broadcasts to AlarmReceiver with its title, content and hour.
 * setAlarm registers one alarm per entry from getAllShowtimes, under that entry's request code.
 * cancelNotification removes the alarm for a given code. Calling setAlarm again replaces alarms
 * with the same codes instead of adding more.
 */
package com.dalvavik.grouptracker.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalvavik.grouptracker.model.Alarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmUtil
{
    private long repeatInterval = AlarmManager.INTERVAL_DAY;    // 24 hours

    public void setAlarm(Context context)
    {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Only the hour, minute, title, content and code of each Alarm are read here, so every
        // entry repeats daily.
        List<Alarm> list = getAllShowtimes();
        Calendar now = Calendar.getInstance();

        for (int i = 0; i < list.size(); i++)
        {
            // Starts from the current date and time, then sets the entry's hour and minute with
            // zero seconds and milliseconds.
            Calendar date = Calendar.getInstance();
            date.set(Calendar.HOUR_OF_DAY, list.get(i).getHour());
            date.set(Calendar.MINUTE, list.get(i).getMinute());
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);

            // A time already past today first rings tomorrow, not at once.
            if (date.before(now))
            {
                date.add(Calendar.DAY_OF_MONTH, 1);
            }

            Intent notifyIntent = new Intent(context, AlarmReceiver.class);
            notifyIntent.putExtra("TITLE", list.get(i).getTitle());
            notifyIntent.putExtra("CONTENT", list.get(i).getContent());
            notifyIntent.putExtra("HOUR_OF_DAY", list.get(i).getHour());

            // The intents differ only in extras, which PendingIntent matching ignores, so the
            // request code is what keeps the entries apart. FLAG_CANCEL_CURRENT drops any older
            // PendingIntent with the same code so the new extras take effect.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context,
                    list.get(i).getCode(),
                    notifyIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // Each entry first fires at the computed time and then every INTERVAL_DAY after that.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, date.getTimeInMillis(), repeatInterval, alarmIntent);
        }
    }

    private List<Alarm> getAllShowtimes()
    {
        // Entries come in pairs: a reminder half an hour ahead, then one at feeding time. Codes
        // must be unique across the list, or a later entry replaces the earlier one's alarm.
        List<Alarm> list = new ArrayList<>();

        list.add(new Alarm(Calendar.MONDAY, 8, 30, "Feeding", "Rabbit feeding at 9:00 AM", 1011));
        list.add(new Alarm(Calendar.MONDAY, 9, 00, "Feeding", "Rabbit feeding happening right now!", 101));

        list.add(new Alarm(Calendar.MONDAY, 12, 30, "Feeding", "Rabbit feeding at 1:00 PM", 102));
        list.add(new Alarm(Calendar.MONDAY, 13, 00, "Feeding", "Rabbit feeding happening right now!", 1012));

        list.add(new Alarm(Calendar.MONDAY, 11, 00, "Feeding", "Giraffe feeding at 11:30 AM", 1031));
        list.add(new Alarm(Calendar.MONDAY, 11, 30, "Feeding", "Giraffe feeding happening right now!", 103));

        list.add(new Alarm(Calendar.MONDAY, 14, 30, "Feeding", "Giraffe feeding at 3:00 PM", 1041));
        list.add(new Alarm(Calendar.MONDAY, 15, 00, "Feeding", "Giraffe feeding happening right now!", 104));

        list.add(new Alarm(Calendar.MONDAY, 9, 30, "Feeding", "Asian Elephant feeding at 10:00 AM", 1051));
        list.add(new Alarm(Calendar.MONDAY, 10, 00, "Feeding", "Asian Elephant feeding happening right now!", 105));

        list.add(new Alarm(Calendar.MONDAY, 13, 30, "Feeding", "Asian Elephant feeding at 2:00 PM", 1061));
        list.add(new Alarm(Calendar.MONDAY, 14, 00, "Feeding", "Asian Elephant feeding happening right now!", 106));

        list.add(new Alarm(Calendar.MONDAY, 11, 30, "Feeding", "Pony feeding at 12:00 PM", 1071));
        list.add(new Alarm(Calendar.MONDAY, 12, 00, "Feeding", "Pony feeding happening right now!", 107));

        list.add(new Alarm(Calendar.MONDAY, 14, 00, "Feeding", "Pony feeding in 2:30 PM", 1081));
        list.add(new Alarm(Calendar.MONDAY, 14, 30, "Feeding", "Pony feeding happening right now!", 108));

        list.add(new Alarm(Calendar.MONDAY, 11, 30, "Feeding", "Big cats feeding by zookeeper at 12:00 PM", 1091));
        list.add(new Alarm(Calendar.MONDAY, 12, 00, "Feeding", "Big cats feeding by zookeeper happening right now!", 109));

        list.add(new Alarm(Calendar.MONDAY, 9, 30, "Feeding", "Primate live feeding by zookeeper at 10:00 AM", 1101));
        list.add(new Alarm(Calendar.MONDAY, 10, 00, "Feeding", "Primate live feeding by zookeeper happening right now!", 110));

        list.add(new Alarm(Calendar.MONDAY, 15, 30, "Feeding", "Primate live feeding by zookeeper at 4:00 PM", 1111));
        list.add(new Alarm(Calendar.MONDAY, 16, 00, "Feeding", "Primate live feeding by zookeeper happening right now!", 111));

        return list;
    }

    public void cancelNotification(Context context, int requestCode)
    {
        try
        {
            Intent myIntent = new Intent(context.getApplicationContext(), AlarmReceiver.class);

            // The intent has no extras but matches the scheduled one by component, since extras
            // are ignored. The alarm is therefore found as long as requestCode is one of the codes
            // from getAllShowtimes. An unknown code cancels nothing.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

            alarmManager.cancel(pendingIntent);
        }
        catch (Exception e)
        {
            // Any failure here is only printed, and the alarm may stay scheduled.
            e.printStackTrace();
        }
    }
}
