/*
 * Turns each reminder alarm into one notification. The "code" extra serves as the PendingIntent
 * request code and as the notification id, so each alarm type keeps its own tap action and at most
 * one visible notification. The next alarm for the same code is requested only after the
 * notification has been posted.
 */
package com.reminder.broadcastreceiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.digitalmarketing.slideshowmakes.R;
import com.ui.activity.SplashActivity;

import unnamed.NotificationScheduler;

/**
 * Fires for the alarms NotificationScheduler sets (the "code" extra is the alarm type): posts the
 * come-back reminder, then sets the next alarm, since an exact alarm fires once.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives 0, so such an alarm uses request code and notification id 0.
        int code = intent.getIntExtra("code", 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one whose id already exists does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A distinct request code per type keeps the PendingIntents apart; FLAG_UPDATE_CURRENT
        // refreshes an existing one instead of making another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, code, open, PendingIntent.FLAG_UPDATE_CURRENT);
        // Posting with the same id replaces a reminder of this type that is still shown, rather
        // than stacking a second one.
        manager.notify(code, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
        new NotificationScheduler(context).scheduleNextNotification(code, true);
    }
}
