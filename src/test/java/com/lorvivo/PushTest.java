package com.lorvivo;

import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvivo.activity.CircularsActivity;
import com.lorvivo.activity.LoginActivity;
import com.lorvivo.activity.MainActivity;
import com.lorvivo.activity.VerifyOtpActivity;
import com.lorvivo.server.SchoolServer;
import com.lorvivo.service.MyFirebaseMessagingService;
import com.lorvivo.service.TempMyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and the push token's way to the server. */
public class PushTest extends AppTestBase {

    /**
     * Shorthand for the main service class, so most tests need no class argument.
     */
    private MyFirebaseMessagingService service() {
        return service(MyFirebaseMessagingService.class);
    }

    /**
     * create() runs the service's onCreate, and every call builds a separate created instance;
     * tests call this again rather than keep one.
     */
    private static <T extends Service> T service(Class<T> type) {
        return Robolectric.buildService(type).create().get();
    }

    /** A push with this body and these data pairs (key, value, ...). */
    private static RemoteMessage message(String body, String... data) {
        // The gcm.n keys carry the title and body the way the messaging library reads a
        // notification payload. The data varargs are read two at a time as key and value, so
        // ("noticode", "3") becomes the single pair noticode=3; an odd count would throw at data[i
        // + 1].
        Bundle bundle = new Bundle();
        bundle.putString("from", "school");
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Greenfield Academy");
        bundle.putString("gcm.n.body", body);
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }

    /**
     * Returns every notification posted through this context so far, taken from Robolectric's
     * shadow of the system NotificationManager.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushPostsNotificationThatOpensItsScreen() {
        // Pins the rule that a push with noticode 3 opens CircularsActivity and hands the push
        // body on as the "message" extra.
        service().onMessageReceived(message("Winter vacation", "noticode", "3"));
        List<Notification> posted = posted();
        assertEquals(1, posted.size());
        // getSavedIntent unwraps the Intent held inside the notification's PendingIntent.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(CircularsActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Winter vacation", opens.getStringExtra("message"));
    }

    @Test
    public void dataWithSpacesAndCommasPostsNotification() {
        // The data value holds spaces and a comma. The same push goes to both service classes, so
        // a total of 2 means each of them posted one.
        RemoteMessage push = message("Winter vacation", "noticode", "3", "title", "Winter vacation, from Monday");
        service().onMessageReceived(push);
        service(TempMyFirebaseMessagingService.class).onMessageReceived(push);
        assertEquals(2, posted().size());
    }

    @Test
    public void twoPushesForOneScreenEachOpenWithTheirOwnMessage() throws Exception {
        // Each service gets two pushes that target the same screen, giving four notifications in
        // all.
        for (Class<? extends FirebaseMessagingService> type : asList(MyFirebaseMessagingService.class, TempMyFirebaseMessagingService.class)) {
            service(type).onMessageReceived(message("Winter vacation", "noticode", "3"));
            Thread.sleep(2); // a moment apart
            service(type).onMessageReceived(message("Parents meeting", "noticode", "3"));
            Thread.sleep(2);
        }
        List<String> opened = new ArrayList<>();
        // Each notification's own intent is unwrapped. Sorting drops the posting order, and
        // getting each message exactly twice shows that the second push did not overwrite the
        // first push's extra.
        for (Notification notification : posted()) opened.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("message"));
        Collections.sort(opened);
        assertEquals(asList("Parents meeting", "Parents meeting", "Winter vacation", "Winter vacation"), opened);
    }

    @Test
    public void tempServiceHandlesAPushOnAWorkerThread() throws Exception {
        TempMyFirebaseMessagingService service = service(TempMyFirebaseMessagingService.class);
        // The push is handled off the main looper. join() makes the post finish before the count
        // is read.
        Thread worker = new Thread(() -> service.onMessageReceived(message("Winter vacation", "noticode", "3")));
        worker.start();
        worker.join();
        assertEquals(1, posted().size());
    }

    @Test
    public void newTokenIsSentAtSignInAndRemovedAtLogout() throws Exception {
        // The token is stored under "regId" in the "ah_firebase" preferences before anyone signs
        // in.
        service().onNewToken("token-7");
        assertEquals("token-7", context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", ""));

        // 9999999999 has a fixed OTP in the server's data; its one child is 101.
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_phone_num)).setText("9999999999");
        login.findViewById(R.id.txt_sign_in).performClick();
        VerifyOtpActivity verify = follow(login, VerifyOtpActivity.class);
        ((EditText) verify.findViewById(R.id.edt_otp)).setText("1234");
        verify.findViewById(R.id.txt_verify).performClick();
        MainActivity main = follow(verify, MainActivity.class);
        // The add_device post arrives after the dashboard opens; it must carry the stored token
        // and the signed-in child's id.
        waitFor(() -> !SchoolServer.posts("add_device").isEmpty());
        assertEquals("token-7", SchoolServer.posts("add_device").get(0).get("device_token"));
        assertEquals("101", SchoolServer.posts("add_device").get(0).get("student_id"));

        ListView menu = main.findViewById(R.id.lstview_menu);
        // Taps menu row 14, which this test treats as logout, then presses the confirmation
        // dialog's positive button; the same token must then reach delete_device.
        menu.performItemClick(null, 14, 14);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !SchoolServer.posts("delete_device").isEmpty());
        assertEquals("token-7", SchoolServer.posts("delete_device").get(0).get("device_token"));
    }
}
