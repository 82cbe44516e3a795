/*
 * Receives the broadcasts that AlarmUtil schedules and turns each one into a notification that
 * opens SplashActivity. The title, content and hour come from the intent extras AlarmUtil sets. A
 * broadcast that arrives in a later hour than the one it was scheduled for is dropped.
 */
package com.dalvavik.grouptracker.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.ui.activities.SplashActivity;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver
{
    static final String ALARM_ACTION = "com.dalvavik.grouptracker.util.UNIQUE";
    /**
     * Used as the notification ID, so each new reminder replaces the one still showing.
     */
    static final int DAILY_REMINDER_REQUEST_CODE = 551;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String title = intent.getStringExtra("TITLE");
        String content = intent.getStringExtra("CONTENT");
        // The default of -1 covers a missing extra. No hour from 0 to 23 is at or below -1, so no
        // notification is shown then.
        int hourOfDay = intent.getIntExtra("HOUR_OF_DAY", -1);

        Calendar now = Calendar.getInstance();

        now.setTimeInMillis(System.currentTimeMillis());

        int currentHour = now.get(Calendar.HOUR_OF_DAY);

        // For example, the 8:30 reminder carries hour 8. Delivered at 8:59, the current hour is 8
        // and the reminder shows. If the repeating alarm is delayed to 9:10, the current hour is 9
        // and it is skipped.
        if (currentHour <= hourOfDay)
        {
            // only notify while the current hour has not passed the reminder's hour
            showNotification(context, SplashActivity.class, title, content);
        }
    }

    public static void showNotification(Context context,
                                        Class<?> cls,
                                        String title,
                                        String content)
    {
        Uri defSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(context, cls);
        // CLEAR_TOP finishes any activities above an existing SplashActivity in the task instead
        // of stacking another one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setSound(defSound)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentIntent(pendingIntent);

        Notification myNotification = builder.build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(DAILY_REMINDER_REQUEST_CODE, myNotification);
    }
}
