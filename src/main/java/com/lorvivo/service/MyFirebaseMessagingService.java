/*
 * Receives Firebase Cloud Messaging pushes, saves each new device token in the "ah_firebase"
 * preferences, and turns pushes that carry both a notification block and a data payload into a
 * system notification. onMessageReceived stores a "sender : body" summary in the shared static
 * GlobalAppConfiguration.NotiData. It then converts the data map to JSON and hands it to
 * handleNotification. That method replaces NotiData with the JSON, picks the screen to open from
 * the integer noticode 1 to 7, and posts a notification that opens that screen when tapped.
 */
package com.lorvivo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvivo.R;
import com.lorvivo.activity.CircularsActivity;
import com.lorvivo.activity.DailyAttendanceActivity;
import com.lorvivo.activity.DailyQuotesActivity;
import com.lorvivo.activity.EventsActivity;
import com.lorvivo.activity.HomeworkActivity;
import com.lorvivo.activity.MainActivity;
import com.lorvivo.activity.NoteListActivity;
import com.lorvivo.activity.TeacherRemarkActivity;
import com.lorvivo.global.GlobalAppConfiguration;
import com.lorvivo.notification.NotificationUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "Tag";

    /**
     * Replaced by a new instance on each showNotificationMessage call.
     */
    private NotificationUtils notificationUtils;

    /**
     * Firebase calls this when a registration token is issued or rotated. apply() writes to disk
     * asynchronously, but readers of the same preferences see the new value at once.
     */
    @Override
    public void onNewToken(String token) {
        // MainActivity and logout read the push token from here.
        getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e(TAG, "****From: " + message.getFrom());
        // The background state is only logged; the steps below post the same notification whether
        // the app is in front or not.
        Log.e(TAG, "****isAppIsInBackground: " + NotificationUtils.isAppIsInBackground(getApplicationContext()));

        if (message == null)
            return;

        // A data-only push has no notification block and is ignored entirely, so NotiData keeps
        // its previous value.
        if (message.getNotification() != null) {

            JSONObject json = null;
            // For example, sender "/topics/news" with body "Exam tomorrow" gives "/topics/news :
            // Exam tomorrow". When handleNotification runs, it overwrites this value, so the text
            // survives only for pushes without data.
            GlobalAppConfiguration.NotiData = message.getFrom() + " : " + message.getNotification().getBody();
            // Only messages with a data payload post a notification. Any exception while parsing
            // or posting is logged, and that message shows nothing.
            if (message.getData().size() > 0) {
                try {
                    // FCM data values are strings. A noticode of "3" arrives as text, and getInt
                    // in handleNotification parses it into 3.
                    json = new JSONObject(message.getData());
                    handleNotification(message
                            .getNotification().getBody(), json);
                } catch (Exception e) {
                    Log.e(TAG, "****Exception: " + e.getMessage());
                }
            }
        }
    }

    /**
     * The notification body is used both as the notification's text and as the "message" extra on
     * the intent that tapping opens.
     */
    private void handleNotification(String message, JSONObject jsonObject) {
        // Any other, missing or non-integer noticode opens the dashboard, as the splash does.
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        try {
            // Runs before noticode is read, so the JSON is stored even when noticode is missing or
            // invalid.
            GlobalAppConfiguration.NotiData = jsonObject.toString();
            // A missing or non-numeric noticode throws JSONException at this first getInt, which
            // skips putExtra, so the dashboard intent carries no "message" extra. A numeric but
            // unmatched code such as "9" keeps the dashboard intent and does get the extra.
            if (jsonObject.getInt("noticode") == 1) {
                intent = new Intent(this.getApplicationContext(), HomeworkActivity.class);
            } else if (jsonObject.getInt("noticode") == 2) {
                intent = new Intent(this.getApplicationContext(), DailyAttendanceActivity.class);
            } else if (jsonObject.getInt("noticode") == 3) {
                intent = new Intent(this.getApplicationContext(), CircularsActivity.class);
            } else if (jsonObject.getInt("noticode") == 4) {
                intent = new Intent(this.getApplicationContext(), TeacherRemarkActivity.class);
            } else if (jsonObject.getInt("noticode") == 5) {
                intent = new Intent(this.getApplicationContext(), EventsActivity.class);
            } else if (jsonObject.getInt("noticode") == 6) {
                intent = new Intent(this.getApplicationContext(), DailyQuotesActivity.class);
            } else if (jsonObject.getInt("noticode") == 7) {
                intent = new Intent(this.getApplicationContext(), NoteListActivity.class);
            }
            intent.putExtra("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The id is epoch milliseconds. It is also the request code, so each notification keeps
        // its own pending intent and extras. For example, 1,700,000,000,000 ms gives id
        // 1,700,000,000,000 % 2,147,483,647 = 1,340,435,223.
        int id = (int) (new Date().getTime() % Integer.MAX_VALUE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity( this.getApplicationContext(), id, intent,PendingIntent.FLAG_ONE_SHOT);
        // Builds an android.resource URI to the raw resource named notification in this app's own
        // package.
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/raw/notification");
        // Title and ticker are fixed; only the content text changes per push. Auto-cancel removes
        // the notification when it is tapped.
        Notification notification = mBuilder.setTicker("Greenfield Academy").setAutoCancel(true)
                .setContentTitle("Greenfield Academy")
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setSmallIcon(R.drawable.epupils_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.epupils_icon))
                .setContentText(message)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The time-based id means each push adds a new notification instead of replacing the last
        // one. Two pushes posted in the same millisecond would share an id, and the second would
        // replace the first.
        notificationManager.notify(id /* ID of notification */, notification);
    }

    /**
     * Alternative display path through NotificationUtils. setFlags replaces any flags already on
     * the intent. NEW_TASK is needed to start an activity from a non-activity context, and
     * CLEAR_TASK makes the opened screen the only one in its task.
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {

        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
        notificationUtils.playNotificationSound();
    }
}
