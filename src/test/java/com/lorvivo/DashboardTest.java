/*
 * Exercises the dashboard against the local school server: profile loading, grid and drawer
 * navigation, switching between two children, the birthday greeting, the update prompt, the
 * Gujarati switch, logout and retrying a failed profile request. Each test signs in through
 * signedIn or the student list, opens MainActivity and waits for the two-line name before acting.
 * Navigation is checked from the class name of the next started intent or by following into the
 * activity. Dialogs are found among all shown dialogs by a view id and its text, and requests the
 * app sent are read back with SchoolServer.posts by endpoint name.
 */
package com.lorvivo;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivo.activity.CircularsActivity;
import com.lorvivo.activity.HomeworkActivity;
import com.lorvivo.activity.LoginActivity;
import com.lorvivo.activity.MainActivity;
import com.lorvivo.activity.StudentListActivity;
import com.lorvivo.activity.SuggestionActivity;
import com.lorvivo.activity.TransportationActivity;
import com.lorvivo.server.SchoolServer;
import com.lorvivo.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The dashboard (MainActivity): profile, drawer and grid, child switch, birthday, update prompt, language, logout, retry. */
public class DashboardTest extends AppTestBase {

    /**
     * Returns without waiting for the profile; tests call waitForName themselves.
     */
    private MainActivity dashboard(String ids, String userId) {
        signedIn(ids, userId);
        return open(MainActivity.class);
    }

    private static void waitForName(MainActivity main, String name) throws Exception {
        TextView view = main.findViewById(R.id.txt_stud_name);
        // The whole text must match, and it is shown on two lines with the surname first, such as
        // "Mehta\nKabir".
        waitFor(() -> view.getText().toString().equals(name));
    }

    /** Signs in as the parent of two, as StudentList leaves it, and picks the child at that row. */
    private MainActivity pick(int row) throws Exception {
        // Stores two comma-separated ids before opening the list, which then shows one row for
        // each.
        new AppPrefrece(context).setMultiStudId("101,102");
        StudentListActivity list = open(StudentListActivity.class);
        ListView rows = list.findViewById(R.id.lst_student);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Row 0 loads Aarav and row 1 loads Diya; the tap starts MainActivity for the chosen
        // child.
        rows.performItemClick(null, row, row);
        return follow(list, MainActivity.class);
    }

    private static void click(AdapterView<?> list, int position) {
        // Mimics a tap with the inflated row, its position, and the position again as id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String opened(MainActivity main) throws Exception {
        // The target class of the next intent the activity started.
        return nextScreen(main).getComponent().getClassName();
    }

    /** A dialog on screen that holds a view with that id and, if given, that text in it. */
    private static Dialog shown(int id, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs are skipped even though getShownDialogs still lists them.
            View view = d.isShowing() ? d.findViewById(id) : null;
            // A null text matches any dialog holding the view; with a text given, the view must be
            // a TextView.
            if (view != null && (text == null || text.equals(((TextView) view).getText().toString()))) return d;
        }
        return null;
    }

    private static Dialog message(String text) {
        return shown(android.R.id.message, text);
    }

    private int port() throws Exception {
        Properties rest = new Properties();
        rest.load(context.getAssets().open("rest.properties"));
        // The port comes from the MainUrl entry of the app's rest.properties asset, so a restarted
        // server listens where the app calls.
        return new URL(rest.getProperty("MainUrl")).getPort();
    }

    @Test
    public void dashboardShowsChildAndOpensScreens() throws Exception {
        // The photo URL uses that port; the memory cache is cleared first so the later cache check
        // proves this run loaded the photo.
        String photo = "http://localhost:" + port() + "/media/student_103.png";
        ImageLoader.getInstance().clearMemoryCache();
        // Seeds a push token in the app's preferences before the dashboard opens.
        context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().putString("regId", "token-7").commit();
        MainActivity main = dashboard("103", "103");
        waitForName(main, "Mehta\nKabir");
        // The push token is not put where other apps can read it.
        assertFalse(((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        // The photo counts as loaded once the image loader's memory cache holds a bitmap for its
        // URL.
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(photo, ImageLoader.getInstance().getMemoryCache()).isEmpty());

        GridView grid = main.findViewById(R.id.grdv_bottom);
        // Grid cell 0 opens circulars, cell 6 transport, and drawer row 1 homework.
        click(grid, 0);
        assertEquals(CircularsActivity.class.getName(), opened(main));
        click(grid, 6);
        assertEquals(TransportationActivity.class.getName(), opened(main));
        ListView menu = main.findViewById(R.id.lstview_menu);
        click(menu, 1);
        assertEquals(HomeworkActivity.class.getName(), opened(main));
        // Drawer row 13 must be the suggestion entry before it is clicked.
        assertTrue(texts(menu.getAdapter().getView(13, null, menu)).contains(context.getString(R.string.suggestion_menu)));
        click(menu, 13);
        follow(main, SuggestionActivity.class);

        // The device info post must carry the signed-in student id.
        waitFor(() -> !SchoolServer.posts("add_device_info").isEmpty());
        assertEquals("103", SchoolServer.posts("add_device_info").get(0).get("student_id"));
    }

    @Test
    public void switchingChildInDrawerReloadsProfileAndGreetsOnBirthday() throws Exception {
        MainActivity main = pick(0);
        waitForName(main, "Shah\nAarav");
        // Aarav's birthday is not today, so there is no cake and no profile greeting dialog.
        assertEquals(View.GONE, main.findViewById(R.id.imgv_cake).getVisibility());
        assertNull(shown(R.id.imgv_dialog_profile, null));

        // The drawer lists the other child only; picking her loads her profile. Her birthday is today.
        ListView children = main.findViewById(R.id.lstv_student);
        assertEquals(1, children.getAdapter().getCount());
        click(children, 0);
        waitForName(main, "Shah\nDiya");
        // Choosing Diya switches the stored user id to 102.
        assertEquals("102", new AppPrefrece(context).getUserId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgv_cake).getVisibility());
        // Her birthday dialog shows the name with the first name before the surname.
        assertNotNull(shown(R.id.txt_name, "Diya Shah"));
    }

    @Test
    public void updatePromptOnlyWhenServerVersionIsNewer() throws Exception {
        String prompt = "A new version of the app is available. Please update it from the store.";
        MainActivity main = dashboard("103", "103");
        waitForName(main, "Mehta\nKabir");
        waitFor(() -> !SchoolServer.posts("add_device_info").isEmpty());
        // Ten short sleeps with looper runs give the version reply time to arrive, since the
        // absence of a prompt has no event to wait for.
        for (int i = 0; i < 10; i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); } // the version reply
        assertNull(message(prompt));

        // The same data with a newer version than the app's 2.1.0.
        File data = File.createTempFile("school", ".json");
        data.deleteOnExit();
        String json = new String(Files.readAllBytes(new File("stubs/server/data/school.json").toPath()), StandardCharsets.UTF_8);
        // Only the student_android version is replaced in the stub data; the server restarts on
        // the same port with server.data pointing at the copy.
        Files.write(data.toPath(), json.replace("\"student_android\": \"1.0\"", "\"student_android\": \"3.0.0\"").getBytes(StandardCharsets.UTF_8));
        SchoolServer.stop();
        System.setProperty("server.data", data.getPath());
        try {
            SchoolServer.start(port());
            dashboard("103", "103");
            waitFor(() -> message(prompt) != null);
        } finally {
            // Cleared even on failure so later tests get the normal data.
            System.clearProperty("server.data");
        }
    }

    @Test
    public void languageSwitchShowsScreensInGujaratiAndBack() throws Exception {
        MainActivity main = dashboard("103", "103");
        waitForName(main, "Mehta\nKabir");
        ((SwitchCompat) main.findViewById(R.id.switch_compat)).setChecked(true);
        waitFor(() -> MainActivity.getInstance() != main);
        MainActivity gu = MainActivity.getInstance();
        assertTrue(texts(gu).contains("હાજરી"));
        // The rebuilt screen keeps the switch checked, and screens opened from it are in Gujarati
        // as well.
        assertTrue(((SwitchCompat) gu.findViewById(R.id.switch_compat)).isChecked());
        click(gu.findViewById(R.id.grdv_bottom), 0);
        assertTrue(texts(follow(gu, CircularsActivity.class)).contains("પરિપત્રો"));

        ((SwitchCompat) gu.findViewById(R.id.switch_compat)).setChecked(false);
        waitFor(() -> MainActivity.getInstance() != gu);
        assertTrue(texts(MainActivity.getInstance()).contains("Attendance"));
        // Turning the switch off rebuilds in English and stores the Gujarati flag as false.
        assertFalse(new AppPrefrece(context).getIsGujrati());
    }

    @Test
    public void logoutRemovesDeviceClearsPrefsAndShowsLogin() throws Exception {
        MainActivity main = dashboard("103", "103");
        waitForName(main, "Mehta\nKabir");
        // Drawer row 14 is logout; the positive button of its confirmation goes ahead.
        click(main.findViewById(R.id.lstview_menu), 14);
        ((AlertDialog) message(context.getString(R.string.logout_permission))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(main, LoginActivity.class);
        // Logout posts to both device-removal endpoints, empties the user and child ids, leaves
        // getLogin true and finishes the dashboard.
        assertEquals("103", SchoolServer.posts("delete_device").get(0).get("student_id"));
        assertEquals(1, SchoolServer.posts("student_delete_device").size());
        AppPrefrece prefs = new AppPrefrece(context);
        assertEquals("", prefs.getUserId());
        assertEquals("", prefs.getMultiStudId());
        assertTrue(prefs.getLogin());
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedProfileRequestOffersTryAgain() throws Exception {
        SchoolServer.stop();
        // With the server stopped, the profile request fails and the try-again alert appears; the
        // server restarts on the same port before its negative button retries.
        MainActivity main = dashboard("103", "103");
        waitFor(() -> message(context.getString(R.string.try_again_server)) != null);
        SchoolServer.start(port());
        ((AlertDialog) message(context.getString(R.string.try_again_server))).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForName(main, "Mehta\nKabir");
    }
}
