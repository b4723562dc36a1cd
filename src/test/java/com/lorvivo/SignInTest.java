/*
 * Drives the app's start and sign-in screens under Robolectric against SchoolServer, and checks
 * which screen each step opens and what AppPrefrece holds afterwards. Private helpers build a
 * Splash launch, optionally with one notification extra, fill in and submit the Login and
 * VerifyOtp forms, and read the next started screen. Results that arrive later, such as server
 * replies, toasts and list rows, are awaited with waitFor before asserting, while checks the app
 * makes on its own are asserted straight after the click. Some tests reuse the same preferences
 * across steps, so the order of calls within a test matters.
 */
package com.lorvivo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivo.activity.CircularsActivity;
import com.lorvivo.activity.HomeworkActivity;
import com.lorvivo.activity.LoginActivity;
import com.lorvivo.activity.MainActivity;
import com.lorvivo.activity.SplashActivity;
import com.lorvivo.activity.StudentListActivity;
import com.lorvivo.activity.VerifyOtpActivity;
import com.lorvivo.server.SchoolServer;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start (Splash), sign-in by number and OTP, and picking a child. */
public class SignInTest extends AppTestBase {

    /** The screen that Splash opens after its 2 s, for a launch with these extras. */
    private String splash(Intent intent) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // ShadowLooper moves the main looper's clock forward by those 2 seconds and runs whatever
        // has become due, so Splash's delayed hand-off fires at once in test time instead of after
        // a real wait.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return nextScreen(splash).getComponent().getClassName();
    }

    private String splash() throws Exception {
        return splash(new Intent(context, SplashActivity.class));
    }

    /**
     * Puts one extra on the launch intent, which is how the tests pass a notification's code; the
     * caller supplies the key's spelling so that case handling can be tested.
     */
    private Intent push(String key, String code) {
        return new Intent(context, SplashActivity.class).putExtra(key, code);
    }

    /** Types the number on Login and signs in; the screen it opens (VerifyOtp) is returned. */
    private VerifyOtpActivity requestOtp(String number) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_phone_num)).setText(number);
        login.findViewById(R.id.txt_sign_in).performClick();
        return follow(login, VerifyOtpActivity.class);
    }

    private static void verify(VerifyOtpActivity screen, String otp) {
        ((EditText) screen.findViewById(R.id.edt_otp)).setText(otp);
        screen.findViewById(R.id.txt_verify).performClick();
    }

    /** A started screen (system requests such as permissions skipped), or null. */
    private static Intent started(Activity from) {
        // getNextStartedActivity removes each intent it returns, so skipped intents are used up
        // and a later call sees only newer starts; null means nothing else was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
        return intent;
    }

    private static void waitForToast(String text) throws Exception {
        // The expected text is the receiver of equals, so the wait keeps polling without failing
        // while no toast has been shown and the latest text is still null.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void splashOpensLoginSignedOutAndDashboardSignedIn() throws Exception {
        assertEquals(LoginActivity.class.getName(), splash());
        signedIn("103", "103");
        assertEquals(MainActivity.class.getName(), splash());
    }

    @Test
    public void splashChecksLoginFlagBeforeNoticode() throws Exception {
        // Signed out, a notification's code is ignored.
        assertEquals(LoginActivity.class.getName(), splash(push("noticode", "3")));
        // Several ids stored and none picked (login flag unset): the list, whatever the code.
        new AppPrefrece(context).setMultiStudId("101,102");
        assertEquals(StudentListActivity.class.getName(), splash(push("noticode", "3")));
        // Signed in: the code names the screen (key matched ignoring case); an unknown code opens the dashboard.
        signedIn("101,102", "101");
        assertEquals(CircularsActivity.class.getName(), splash(push("noticode", "3")));
        assertEquals(HomeworkActivity.class.getName(), splash(push("NotiCode", "1")));
        assertEquals(MainActivity.class.getName(), splash(push("noticode", "9")));
    }

    @Test
    public void otpSignInOpensListForTwoChildrenAndDashboardForOne() throws Exception {
        AppPrefrece prefs = new AppPrefrece(context);
        VerifyOtpActivity verify = requestOtp("9876543210");
        assertTrue(texts(verify).contains(context.getString(R.string.otp_sent_to, "9876543210")));
        // The server draws a random four-digit code on get_otp and SchoolServer.otp returns it, so
        // the test signs in with the right code without fixing it in advance.
        verify(verify, SchoolServer.otp("9876543210"));
        assertEquals(StudentListActivity.class.getName(), nextScreen(verify).getComponent().getClassName());
        // The server joins the parent's children with commas, so a two-child parent is stored as
        // "101,102" and still has to pick from the list.
        assertEquals("101,102", prefs.getMultiStudId());
        assertEquals(StudentListActivity.class.getName(), splash());

        // The same preferences are reused here: this one-child sign-in overwrites the list with
        // "103" and goes straight to the dashboard.
        verify = requestOtp("9123456780");
        verify(verify, SchoolServer.otp("9123456780"));
        assertEquals(MainActivity.class.getName(), nextScreen(verify).getComponent().getClassName());
        assertEquals("103", prefs.getMultiStudId());
        assertEquals("103", prefs.getUserId());
        // The login flag stays false after this sign-in, yet the next launch still reaches the
        // dashboard.
        assertFalse(prefs.getLogin());
        assertEquals(MainActivity.class.getName(), splash());
    }

    @Test
    public void loginAndOtpRefuseWrongInput() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        EditText number = login.findViewById(R.id.edt_phone_num);
        // Each pair is an input and the dialog text it should produce; "987654321 " is ten
        // characters but only nine digits, so it must be refused even though its length looks
        // right.
        for (String[] c : new String[][]{{"", context.getString(R.string.enter_mobile)},
                {"987654321 ", context.getString(R.string.enter_valid_mobile)}}) {
            number.setText(c[0]);
            login.findViewById(R.id.txt_sign_in).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(c[1], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.dismiss();
        }
        // A number the school does not know: the server's message, no OTP screen.
        number.setText("9000000000");
        login.findViewById(R.id.txt_sign_in).performClick();
        waitForToast("Mobile number is not registered");
        assertNull(started(login));

        VerifyOtpActivity verify = requestOtp("9876543210");
        verify(verify, "");
        // Read straight after the click with no wait, because the app refuses an empty code itself
        // before sending any request.
        assertEquals(context.getString(R.string.otp_enter), ShadowToast.getTextOfLatestToast());
        String otp = SchoolServer.otp("9876543210");
        // Picks a code that cannot match: a sent "0000" is answered with "1111", and any other
        // code with "0000".
        verify(verify, otp.equals("0000") ? "1111" : "0000");
        waitForToast("Invalid OTP");
        assertFalse(verify.isFinishing());
        assertNull(started(verify));
        assertEquals("", new AppPrefrece(context).getMultiStudId());
    }

    @Test
    public void pickingAChildOpensItsDashboard() throws Exception {
        AppPrefrece prefs = new AppPrefrece(context);
        prefs.setMultiStudId("101,102");
        StudentListActivity list = open(StudentListActivity.class);
        ListView rows = list.findViewById(R.id.lst_student);
        // Rows appear as profile replies come back, so the list is awaited until both ids, 101 and
        // 102, have a row.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertTrue(texts(rows.getAdapter().getView(1, null, rows)).contains("Diya Shah"));
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        MainActivity main = follow(list, MainActivity.class);
        // Choosing row 1 stores its id, 102, as the chosen child, while the login flag stays
        // false.
        assertEquals("102", prefs.getUserId());
        assertFalse(prefs.getLogin());
        TextView name = main.findViewById(R.id.txt_stud_name);
        waitFor(() -> name.getText().toString().equals("Shah\nDiya"));
    }

    @Test
    public void studentListTryAgainLoadsEachChildOnce() throws Exception {
        // 999 is no student of the school: its profile request brings no profile, after 101's came.
        new AppPrefrece(context).setMultiStudId("101,999");
        StudentListActivity list = open(StudentListActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.try_again_server), ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        // Clicking the negative button makes the screen load again; 999 fails once more, which
        // brings up a new dialog.
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // 101 was listed before the retry; a count of 1 shows the retry did not add 101 again,
        // which would have given 2 rows.
        assertEquals(1, ((ListView) list.findViewById(R.id.lst_student)).getAdapter().getCount());
    }
}
