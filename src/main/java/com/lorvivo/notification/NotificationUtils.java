/*
 * Turns a push message into a system notification. showNotificationMessage reads the server time,
 * wraps the given Intent in a PendingIntent, makes sure the channel exists on Android O and later,
 * and posts the notification. playNotificationSound is a separate call, so posting alone makes no
 * sound of its own from this class. isAppIsInBackground is static and needs no instance, so a
 * caller can check it before deciding what to show.
 */
package com.lorvivo.notification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lorvivo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Posts a push message as a system notification that opens the given Intent, and plays the
 * default notification sound.
 */
public class NotificationUtils {

    /**
     * The created channel and the builder both use this id, so the two must stay equal, or the
     * notification is posted to a channel that does not exist.
     */
    private static final String CHANNEL_ID = "lorvivo";
    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * timeStamp is in the server's "yyyy-MM-dd HH:mm:ss" form; one that cannot be read shows
     * the current time instead.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        long when;
        try {
            // A null timeStamp makes parse throw NullPointerException rather than ParseException,
            // which this catch does not handle.
            when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(timeStamp).getTime();
        } catch (ParseException e) {
            when = System.currentTimeMillis();
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for Intents that match
        // apart from their extras, and replaces those extras. An older notification still shown
        // then opens with the newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, a notification shows only on a channel; creating it again is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.epupils_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(when)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The id is the current time cut to an int, so posts made in different milliseconds show
        // as separate notifications instead of replacing each other. The cast can give a negative
        // id, which notify accepts.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    public void playNotificationSound() {
        Ringtone ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone may return null, and then no sound is played.
        if (ringtone != null)
            ringtone.play();
    }

    /**
     * True unless the app's process is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // When getRunningAppProcesses returns null, no process is found and the app is reported as
        // in the background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process whose name equals the package name counts, so any other process
                // of the app being in the foreground is not noticed.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(process.processName))
                    return false;
            }
        }
        return true;
    }
}
