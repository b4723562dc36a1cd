/*
 * Handles Firebase pushes in much the same way as MyFirebaseMessagingService, with extra logging
 * and no onNewToken override, so this class never saves token changes. onMessageReceived first
 * toasts the sender and logs the payload. It then stores "sender : body" in
 * GlobalAppConfiguration.NotiData. When a data payload is present, it passes the data as JSON to
 * handleNotification, which picks a screen from noticode and posts a notification titled
 * "Greenfield" that opens that screen when tapped. Pushes without a data payload only update
 * NotiData and write a log line.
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
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvivo.R;
import com.lorvivo.activity.CircularsActivity;
import com.lorvivo.activity.DailyAttendanceActivity;
import com.lorvivo.activity.DailyQuotesActivity;
import com.lorvivo.activity.EventsActivity;
import com.lorvivo.activity.HomeworkActivity;
import com.lorvivo.activity.MainActivity;
import com.lorvivo.activity.TeacherRemarkActivity;
import com.lorvivo.global.GlobalAppConfiguration;
import com.lorvivo.notification.NotificationUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs each step and toasts the sender. It maps noticode 1 to 6 to their screens, any other to the
 * dashboard, and never overwrites NotiData with the data JSON.
 */
public class TempMyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "Tag";

    /**
     * Replaced by a new instance on each showNotificationMessage call.
     */
    private NotificationUtils notificationUtils;


    @Override
    public void onMessageReceived (RemoteMessage message){
        Log.e(TAG, "****From: " + message.getFrom());
        // The background state is only logged; it does not change what is posted.
        Log.e(TAG, "****isAppIsInBackground: " + NotificationUtils.isAppIsInBackground(getApplicationContext()));

        // Shows the sender as a long toast on every message, before any other checks. Messages
        // arrive on a worker thread without a looper, so the toast is shown from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The runnable reads message later, on the main thread. It can capture message
                // because the parameter is never reassigned, which makes it effectively final.
                Toast.makeText(getApplicationContext(), message.getFrom(), Toast.LENGTH_LONG).show();
            }
        });

        if (message == null)
            return;
        // Check if message contains a notification payload.
        if (message.getNotification() != null) {

            // Both lines are logged for every push that has a notification block. A
            // notification-only push logs size 0 and then reaches the else branch below.
            Log.e(TAG, "****Notification Body: " + message.getNotification().getBody());
            Log.e(TAG, "****Notification Body size:: : " + message.getData().size());

            JSONObject json = null;
            // For example, sender "/topics/news" with body "Exam tomorrow" leaves NotiData as
            // "/topics/news : Exam tomorrow", whether or not a data payload follows.
            GlobalAppConfiguration.NotiData=message.getFrom()+" : "+message.getNotification().getBody();
            if (message.getData().size() > 0) {
                try {
                    // FCM data values are strings, so a noticode of "4" arrives as text, and
                    // getInt parses it into 4.
                    json = new JSONObject(message.getData());

                    // Logs the raw data map's toString, not the JSON built from it.
                    Log.e(TAG, "****Data Payload json : " + message.getData().toString());
                    handleNotification(message
                            .getNotification().getBody(),json);
                } catch (Exception e) {
                    Log.e(TAG, "****Exception: " + e.getMessage());
                }
            } else {
                // Reached when a push has a notification block but no data. Nothing is posted;
                // only NotiData and the toast reflect the push.
                Log.e(TAG, "****Exception size " );
            }
        }
    }

    /**
     * The notification body becomes both the notification's text and the "message" extra on the
     * tap intent.
     */
    private void handleNotification(String message,JSONObject jsonObject) {
        // Any other, missing or non-integer noticode opens the dashboard, as the splash does.
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        try {
             // A missing or non-numeric noticode throws JSONException here, which skips putExtra,
             // so the dashboard intent carries no "message" extra. A numeric code such as 7
             // matches no branch but still gets the extra.
             if(jsonObject.getInt("noticode")==1){
                intent = new Intent(this.getApplicationContext(), HomeworkActivity.class);
            }else if(jsonObject.getInt("noticode")==2){
                 intent = new Intent(this.getApplicationContext(), DailyAttendanceActivity.class);
             }else if(jsonObject.getInt("noticode")==3){
                 intent = new Intent(this.getApplicationContext(), CircularsActivity.class);
             }else if(jsonObject.getInt("noticode")==4){
                 intent = new Intent(this.getApplicationContext(), TeacherRemarkActivity.class);
             }else if(jsonObject.getInt("noticode")==5){
                 intent = new Intent(this.getApplicationContext(), EventsActivity.class);
             }else if(jsonObject.getInt("noticode")==6){
                 intent = new Intent(this.getApplicationContext(), DailyQuotesActivity.class);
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
        // Builds an android.resource URI to the raw resource named notification in this app's
        // package.
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/raw/notification");
        // Title and ticker are the fixed text "Greenfield"; only the content text changes per
        // push. Auto-cancel removes the notification when it is tapped.
        Notification notification = mBuilder.setTicker("Greenfield").setAutoCancel(true)
                .setContentTitle("Greenfield")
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
     * Alternative display path through NotificationUtils, which posts the message and then plays a
     * sound. setFlags replaces existing flags; NEW_TASK is needed to start an activity from a
     * service context, and CLEAR_TASK clears that task when the intent launches.
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {

        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
        notificationUtils.playNotificationSound();
    }

}
