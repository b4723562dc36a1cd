package com.lorvivo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivo.activity.*;
import com.lorvivo.global.Utility;
import com.lorvivo.server.SchoolServer;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Attendance, homework, notes and remarks, reached from the dashboard's tiles. */
public class SchoolDayTest extends AppTestBase {

    /**
     * Checks the month's total of 19 days, the 84% till-now figure, and the present, absent and
     * leave counts. It then pages back two months: the first step shows 5, 1, 1 and the second
     * reaches a month with no records, where every count is 0.
     */
    @Test
    public void attendanceShowsTheMonthsCountsAndTotals() throws Exception {
        Activity screen = follow(tap(dashboard("101"), R.id.ll_attendance), DailyAttendanceActivity.class);
        // The total field fills only when the response arrives, so it serves as the sign that
        // loading is done.
        waitFor(() -> text(screen, R.id.txt_tot_day).equals("19"));
        assertEquals("84%", text(screen, R.id.txt_till_per));
        assertEquals(asList("11", "1", "0"), counts(screen));
        MaterialCalendarView calendar = screen.findViewById(R.id.mtrl_cal);
        // goToPrevious moves the calendar one month back. settle lets the counts for that month
        // redraw before they are read.
        calendar.goToPrevious();
        settle();
        assertEquals(asList("5", "1", "1"), counts(screen));
        calendar.goToPrevious();
        settle();
        assertEquals("a month without records", asList("0", "0", "0"), counts(screen));
    }

    /**
     * Locale.setDefault applies to the whole JVM, so the finally block restores the phone's locale
     * for later tests. The counts must still come out as the digits "11", "1", "0".
     */
    @Test
    public void attendanceCountsOnAPhoneInGujarati() throws Exception {
        Locale phone = Locale.getDefault();
        Locale.setDefault(new Locale("gu", "IN"));
        try {
            Activity screen = follow(tap(dashboard("101"), R.id.ll_attendance), DailyAttendanceActivity.class);
            waitFor(() -> text(screen, R.id.txt_tot_day).equals("19"));
            assertEquals(asList("11", "1", "0"), counts(screen));
        } finally {
            Locale.setDefault(phone);
        }
    }

    /**
     * Three steps run in order. With no active network the screen shows the R.string.network
     * dialog. With the network back but the server stopped, try again shows try_again_server and
     * the total stays empty. With the server restarted, try again loads the figures.
     */
    @Test
    public void attendanceOfflineOrServerFailureOffersTryAgain() throws Exception {
        MainActivity main = dashboard("101");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity screen = follow(tap(main, R.id.ll_attendance), DailyAttendanceActivity.class);
        assertEquals(context.getString(R.string.network), dialogMessage());
        shadowOf(cm).setActiveNetworkInfo(online);
        SchoolServer.stop();
        tryAgain();
        // The failing request finishes asynchronously, so the test waits for the dialog text. The
        // comparison is written so that a null from dialogMessage simply fails it.
        waitFor(() -> context.getString(R.string.try_again_server).equals(dialogMessage()));
        assertEquals("", text(screen, R.id.txt_tot_day));
        startServer();
        tryAgain();
        waitFor(() -> text(screen, R.id.txt_tot_day).equals("19"));
        assertEquals(asList("11", "1", "0"), counts(screen));
    }

    /**
     * Checks the subject grid order, the Today and Previous tabs, and today's single item. Picking
     * the day two days ago on Previous lists "Tables". Opening it shows its detail and records a
     * view_homework post with homework 2, class 21 and student 101.
     */
    @Test
    public void homeworkBySubjectAndDayOpensTheDetailAndMarksItSeen() throws Exception {
        Activity subjects = follow(tap(dashboard("101"), R.id.ll_homework), HomeworkActivity.class);
        AdapterView<?> grid = subjects.findViewById(R.id.grid_subject);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals(asList("Mathematics", "English", "Science", "Gujarati"), rows(grid));
        grid.performItemClick(null, 0, 0);
        Activity detail = pager(follow(subjects, HomeworkDetailActivity.class));
        assertEquals("Mathematics", text(detail, R.id.txt_title));
        assertEquals(asList("Today", "Previous"), texts(detail.findViewById(R.id.tab_pager)));
        assertEquals(asList("Fractions worksheet"), rows(list(page(detail, 0), R.id.lstv_hw)));

        Fragment previous = page(detail, 1);
        // Page 1 is the Previous tab, whose calendar chooses which day's homework is listed.
        pick(previous, LocalDate.now().minusDays(2));
        ListView hw = list(previous, R.id.lstv_hw);
        assertEquals(asList("Tables"), rows(hw));
        hw.performItemClick(null, 0, 0);
        Activity one = follow(detail, HomeWorkCoreDetailActivity.class);
        assertEquals("Tables", text(one, R.id.txt_title_main));
        // LocalDate.toString gives yyyy-MM-dd, for example 2026-11-20. That string goes through
        // the app's own formatter, so the expected text follows the app's format and not a fixed
        // literal.
        assertEquals(Utility.setDateMainFormate(LocalDate.now().minusDays(2).toString()), text(one, R.id.txt_date));
        assertEquals("Learn the tables of 12 to 15.", text(one, R.id.txt_desc_value));
        assertEquals(View.VISIBLE, one.findViewById(R.id.imgv_photo).getVisibility());
        waitFor(() -> SchoolServer.posts("view_homework").size() == 1);
        Map<String, String> seen = SchoolServer.posts("view_homework").get(0);
        assertEquals(asList("2", "21", "101"), asList(seen.get("homework_id"), seen.get("class_id"), seen.get("student_id")));
    }

    /**
     * Calls dashboard only to sign in and store the profile, then opens HomeworkActivity directly.
     * Science, at grid position 2, has nothing today: its list is GONE and the no-homework text
     * shows. Previous shows its no-event text until yesterday is picked.
     */
    @Test
    public void homeworkDayWithoutHomeworkShowsTheEmptyText() throws Exception {
        dashboard("101");
        Activity subjects = open(HomeworkActivity.class);
        AdapterView<?> grid = subjects.findViewById(R.id.grid_subject);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 2, 2);
        Activity detail = pager(follow(subjects, HomeworkDetailActivity.class));
        assertEquals("Science", text(detail, R.id.txt_title));
        View today = page(detail, 0).getView();
        assertEquals(View.GONE, today.findViewById(R.id.lstv_hw).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.txt_no_hw).getVisibility());
        Fragment previous = page(detail, 1);
        assertEquals(View.VISIBLE, previous.getView().findViewById(R.id.txt_no_event).getVisibility());
        pick(previous, LocalDate.now().minusDays(1));
        assertEquals(asList("Parts of a plant"), rows(list(previous, R.id.lstv_hw)));
        assertEquals(View.GONE, previous.getView().findViewById(R.id.txt_no_event).getVisibility());
    }

    /**
     * The note's detail records a view_note post for note 1 and student 101. The first tap on
     * txt_open downloads the attachment; the second tap, once the label reads View, opens
     * OpenDocActivity with the saved file's path as "data".
     */
    @Test
    public void noteIsShownMarkedSeenAndItsAttachmentDownloadedAndOpened() throws Exception {
        Activity notes = follow(tap(dashboard("101"), R.id.ll_notes), NoteListActivity.class);
        ListView list = notes.findViewById(R.id.lst_student);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(asList("Bring drawing book", "Library book"), rows(list));
        list.performItemClick(null, 0, 0);
        Activity note = follow(notes, NoteDetailActivity.class);
        assertEquals("Bring drawing book", text(note, R.id.txt_title_main));
        assertEquals("Aarav Shah", text(note, R.id.txt_name));
        assertEquals("5 - A (General)", text(note, R.id.txt_cls_value));
        waitFor(() -> SchoolServer.posts("view_note").size() == 1);
        Map<String, String> seen = SchoolServer.posts("view_note").get(0);
        assertEquals(asList("1", "101"), asList(seen.get("note_id"), seen.get("student_id")));

        TextView open = note.findViewById(R.id.txt_open);
        assertEquals("Download", open.getText().toString());
        open.performClick();
        // The label switches from Download to View only after the file has been saved, so this
        // wait also covers the download itself.
        waitFor(() -> open.getText().toString().equals("View"));
        assertEquals("File downloaded", ShadowToast.getTextOfLatestToast());
        File file = new File(Utility.getAppPath() + "/Notes/note_1.png");
        // Comparing lengths with the server's media file shows that the whole attachment was
        // written.
        assertEquals(new File("stubs/server/media/note_1.png").length(), file.length());
        open.performClick();
        Intent doc = nextScreen(note);
        assertEquals(OpenDocActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals(file.getPath(), doc.getStringExtra("data"));
    }

    @Test
    public void brokenDownloadLeavesNoFileSoTheNoteOffersItAgain() throws Exception {
        // A server that sends the first part of the attachment, then drops the connection.
        try (ServerSocket drops = new ServerSocket(0)) {
            // Port 0 lets the OS choose a free port. The thread accepts one connection, reads the
            // request, and sends a chunked 200 response. Its chunk header announces hex 1000,
            // which is 4096 bytes, and 4096 'x' characters follow. The socket then closes without
            // the terminating zero-length chunk, so the client sees a body cut short.
            new Thread(() -> {
                try (Socket socket = drops.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n"
                            + new String(new char[4096]).replace('\0', 'x') + "\r\n").getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                }
            }).start();
            // Builds the note's JSON by hand, with id 9 and a media URL on the dropping server's
            // port, so no sign-in is needed.
            String note = new JSONObject().put("id", "9").put("note_media", "http://localhost:" + drops.getLocalPort() + "/media/note_9.png").toString();
            Activity screen = Robolectric.buildActivity(NoteDetailActivity.class, new Intent(context, NoteDetailActivity.class).putExtra("data", note)).setup().get();
            screen.findViewById(R.id.txt_open).performClick();
            // String.valueOf turns a missing toast into the text "null", so the check neither
            // throws nor passes before the error toast appears.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download error"));
            // A second, fresh screen for the same note must offer Download again. This shows that
            // the cut-short transfer left no file that counts as downloaded.
            Activity again = Robolectric.buildActivity(NoteDetailActivity.class, new Intent(context, NoteDetailActivity.class).putExtra("data", note)).setup().get();
            assertEquals("Download", text(again, R.id.txt_open));
        }
    }

    @Test
    public void notesWithoutAttachmentOrWithoutAnyNote() throws Exception {
        // Signs in directly, without opening the dashboard. Row 1, "Library book", has no
        // attachment, so its open button is GONE.
        signedIn("101", "101");
        Activity notes = open(NoteListActivity.class);
        ListView list = notes.findViewById(R.id.lst_student);
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 1, 1);
        Activity note = follow(notes, NoteDetailActivity.class);
        assertEquals("Library book", text(note, R.id.txt_title_main));
        assertEquals(View.GONE, note.findViewById(R.id.txt_open).getVisibility());

        // Child 103 has no notes: the list is hidden and the "No notes found" text shows instead.
        signedIn("103", "103");
        Activity none = open(NoteListActivity.class);
        waitFor(() -> text(none, R.id.txt_no_data).equals("No notes found"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.txt_no_data).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.lst_student).getVisibility());
    }

    /**
     * Remarks are split by tab, with Appreciation on page 0 and Complaints on page 1. Opening the
     * complaint shows its detail fields and records a view_remark post for remark 2 and student
     * 101.
     */
    @Test
    public void remarksSplitIntoAppreciationAndComplaintsAndDetailIsMarkedSeen() throws Exception {
        Activity remarks = pager(follow(tap(dashboard("101"), R.id.ll_remark), TeacherRemarkActivity.class));
        assertEquals(asList("Appreciation", "Complaints"), texts(remarks.findViewById(R.id.tab_pager)));
        assertEquals(asList("Excellent project"), rows(list(page(remarks, 0), R.id.lstv_remark)));
        ListView complaints = list(page(remarks, 1), R.id.lstv_remark);
        assertEquals(asList("Homework not done"), rows(complaints));
        complaints.performItemClick(null, 0, 0);
        Activity detail = follow(remarks, RemarksDetailActivity.class);
        assertEquals("Complaints", text(detail, R.id.txt_app));
        assertEquals("Homework not done", text(detail, R.id.txt_title_main));
        assertEquals("20 Nov 2026", text(detail, R.id.txt_title));
        assertEquals("Mrs. Meera Patel", text(detail, R.id.txt_gvnby_value));
        assertEquals("Roll No : 7", text(detail, R.id.txt_roll_no));
        waitFor(() -> SchoolServer.posts("view_remark").size() == 1);
        Map<String, String> seen = SchoolServer.posts("view_remark").get(0);
        assertEquals(asList("2", "101"), asList(seen.get("remark_id"), seen.get("student_id")));
    }

    /**
     * recreate() tears the activity down and rebuilds it. The rebuilt fragment manager must hand
     * back both pages with their lists still filled, and each page must list "Fractions
     * worksheet".
     */
    @Test
    public void homeworkTabsKeepTheirListsWhenTheScreenIsRecreated() throws Exception {
        Activity subjects = follow(tap(dashboard("101"), R.id.ll_homework), HomeworkActivity.class);
        AdapterView<?> grid = subjects.findViewById(R.id.grid_subject);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        // Builds the detail screen from the intent the grid tap started, so the ActivityController
        // owns it and can recreate it.
        ActivityController<HomeworkDetailActivity> screen = Robolectric.buildActivity(HomeworkDetailActivity.class, nextScreen(subjects)).setup();
        pager(screen.get());
        List<Fragment> pages = screen.recreate().get().getSupportFragmentManager().getFragments();
        assertEquals(asList("Fractions worksheet"), rows(list(pages.get(0), R.id.lstv_hw)));
        assertEquals(asList("Fractions worksheet"), rows(list(pages.get(1), R.id.lstv_hw)));
    }

    @Test
    public void remarksTabsKeepTheirListsWhenTheScreenIsRecreated() throws Exception {
        // Takes the intent that the remark tile started and builds the screen from it, for the
        // same reason as the homework case.
        Intent intent = nextScreen(tap(dashboard("101"), R.id.ll_remark));
        ActivityController<TeacherRemarkActivity> screen = Robolectric.buildActivity(TeacherRemarkActivity.class, intent).setup();
        pager(screen.get());
        List<Fragment> pages = screen.recreate().get().getSupportFragmentManager().getFragments();
        assertEquals(asList("Excellent project"), rows(list(pages.get(0), R.id.lstv_remark)));
        assertEquals(asList("Homework not done"), rows(list(pages.get(1), R.id.lstv_remark)));
    }

    /** Signed in as that child, the dashboard open and its profile fetched and stored. */
    private MainActivity dashboard(String id) throws Exception {
        // The same id is passed for both arguments of signedIn.
        signedIn(id, id);
        MainActivity main = open(MainActivity.class);
        // Waiting for the child's name makes later screens see the stored profile.
        waitFor(() -> text(main, R.id.txt_stud_name).length() > 0);
        return main;
    }

    /**
     * Returns the screen it tapped, so the call can be passed straight into follow.
     */
    private static Activity tap(Activity screen, int tile) {
        screen.findViewById(tile).performClick();
        return screen;
    }

    /**
     * Advances the main looper by 100 ms of simulated time, letting posted UI work such as page
     * changes and redraws run.
     */
    private static void settle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The order is present, absent, leave, which every counts assertion relies on.
     */
    private static List<String> counts(Activity screen) {
        return asList(text(screen, R.id.txt_present), text(screen, R.id.txt_absent), text(screen, R.id.txt_leave));
    }

    /** The first text of each row, from the list's adapter. */
    private static List<String> rows(AdapterView<?> list) {
        // getView(i, null, list) inflates a fresh row for each position, so rows that are
        // off-screen are read too. get(0) throws if a row has no text at all.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return out;
    }

    /** Waits until the screen's tabs have their pages. */
    private static Activity pager(Activity screen) throws Exception {
        // Tab pages exist only once the adapter is set. settle then lets the fragments create
        // their views, which list() and page() read.
        waitFor(() -> ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter() != null);
        settle();
        return screen;
    }

    private static Fragment page(Activity screen, int position) {
        // The cast ties this helper to screens whose pager uses a FragmentStatePagerAdapter.
        return ((FragmentStatePagerAdapter) ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter()).getItem(position);
    }

    private static ListView list(Fragment fragment, int id) {
        // getView is null until the fragment's view is created, so pager() must run first.
        return fragment.getView().findViewById(id);
    }

    /** Taps that day on the fragment's calendar. */
    private static void pick(Fragment fragment, LocalDate day) {
        // This CalendarDay.from takes a zero-based month, hence getMonthValue() - 1: a LocalDate
        // in month 11 becomes month 10.
        MaterialCalendarView calendar = fragment.getView().findViewById(R.id.mtrl_cal);
        CalendarDay date = CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The calendar pages to that month without animation. settle lets the month lay out so
        // that the day cell exists when the tree is searched.
        calendar.setCurrentDate(date, false);
        settle();
        View cell = find(calendar, date);
        assertNotNull("no cell for " + date, cell);
        cell.performClick();
        settle();
    }

    /** The shown day cell of that date (the library's DayView, which is not public). */
    private static View find(View view, CalendarDay date) {
        // Searches depth first for the first shown view whose simple class name is DayView and
        // whose reflected getDate equals the date. Cells that are not shown are passed over.
        // setAccessible is needed because the class is not public. Reflection failures become an
        // AssertionError, so the test fails instead of the search returning null.
        try {
            if (view.getClass().getSimpleName().equals("DayView") && view.isShown()) {
                java.lang.reflect.Method getDate = view.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                if (date.equals(getDate.invoke(view))) return view;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The condition also guards the cast, so a plain View ends the loop at once and the method
        // returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), date);
            if (found != null) return found;
        }
        return null;
    }

    private static String dialogMessage() {
        // Returns null unless the newest dialog is a showing AlertDialog, so a dismissed dialog's
        // old text is never reported.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses the dialog's negative button, which these screens use as try again, then settles so
     * the retried request is under way.
     */
    private static void tryAgain() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
    }
}
