/*
 * Drives the class screens reached from the dashboard grid through Robolectric against the local
 * school server: circulars with search and failure dialogs, the six-day timetable pager, and the
 * course, chapter, lesson and media flow. Most tests first build a signed-in dashboard with
 * dashboard(), tap a grid cell with tapGrid, and follow the activity that tap starts. Rows are
 * read back by inflating each adapter position with getView and collecting TextView texts by id
 * through texts and title. Pager pages are read only after pager or page has run the main looper,
 * so fragments have views. Failure cases stop the school server or serve from htmlServer, then
 * restart the server before Try again is clicked.
 */
package com.lorvivo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivo.activity.*;
import com.lorvivo.adaptor.LessonDetailListAdapter;
import com.lorvivo.adaptor.LessonMediaData;
import com.lorvivo.model.LessonDetail;
import com.lorvivo.server.SchoolServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Circulars, timetable and courses, reached from the dashboard's grid. */
public class ClassScreensTest extends AppTestBase {

    @Test
    public void circularsOfTheClassFilteredByTitle() throws Exception {
        // Grid cell 0 leads to CircularsActivity; the list fills asynchronously, so the test waits
        // for a first row before reading titles.
        Activity screen = follow(tapGrid(dashboard("101"), 0), CircularsActivity.class);
        ListView list = screen.findViewById(R.id.lstv_circular);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(asList("Winter vacation", "Parents meeting"), titles(list));
        EditText search = screen.findViewById(R.id.edt_search);
        // "MEET" in upper case still keeps "Parents meeting", so the filter ignores case; the one
        // row left shows title, description and date in that view order.
        search.setText("MEET");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(asList("Parents meeting", "Parents of Std 5 meet the class teacher on Saturday at 10 AM.", "28 Nov 2026"),
                texts(list.getAdapter().getView(0, null, list)));
        // A term that matches no circular empties the adapter, and clearing the box brings back
        // both rows.
        search.setText("exam");
        waitFor(() -> list.getAdapter().getCount() == 0);
        search.setText("");
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void circularsServerFailureOffersTryAgain() throws Exception {
        dashboard("101");
        // Stopping the server after the dashboard has loaded makes only the circulars request
        // fail, which brings up the try-again alert.
        SchoolServer.stop();
        Activity screen = open(CircularsActivity.class);
        waitFor(() -> context.getString(R.string.try_again_server).equals(dialogMessage()));
        // The server is restarted before the click so the retried request can succeed; the
        // negative button is the one used as Try again.
        startServer();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ListView list = screen.findViewById(R.id.lstv_circular);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // After a successful retry the empty-data text stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void circularsPageThatIsNotJsonOffersTryAgain() throws Exception {
        dashboard("101");
        // The server from htmlServer is stopped in finally so it does not keep running into later
        // tests.
        HttpServer html = htmlServer();
        try {
            open(CircularsActivity.class);
            waitFor(() -> context.getString(R.string.try_again_server).equals(dialogMessage()));
        } finally {
            html.stop(0);
        }
    }

    @Test
    public void timetableHasSixDayTabsWithThatDaysPeriods() throws Exception {
        // Grid cell 1 opens the timetable; pager waits for the pager adapter and runs the looper
        // so tabs and pages exist.
        Activity screen = pager(follow(tapGrid(dashboard("101"), 1), ClassTimetableActivity.class));
        assertEquals(asList("Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), texts(screen.findViewById(R.id.tab_pager)));
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so weekday - 2 maps Monday (2) to tab
        // 0 and Saturday (7) to tab 5; Sunday has no tab and expects tab 0.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertEquals("today's tab first", weekday == Calendar.SUNDAY ? 0 : weekday - 2,
                ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        List<String> subjects = new ArrayList<>();
        // Each day's subjects are joined with spaces, so three periods give "Mathematics English
        // Science"; Saturday has only two.
        for (int day = 0; day < 6; day++) {
            StringBuilder periods = new StringBuilder();
            for (List<String> period : periods(screen, day)) periods.append(period.get(2)).append(' ');
            subjects.add(periods.toString().trim());
        }
        assertEquals(asList("Mathematics English Science", "Gujarati Mathematics English", "Science Mathematics Gujarati",
                "Mathematics Science English", "English Gujarati Mathematics", "Science Mathematics"), subjects);
        // Friday is tab 4; its third period is read in the order start, end, subject, teacher.
        assertEquals(asList("09:45", "10:30", "Mathematics", "Mrs. Meera Patel"), periods(screen, 4).get(2));
    }

    @Test
    public void timetableDayWithoutPeriodsShowsTheEmptyText() throws Exception {
        // Student 102 has a Saturday with no periods; the timetable is opened directly rather than
        // through the grid.
        dashboard("102");
        Activity screen = pager(open(ClassTimetableActivity.class));
        assertEquals(asList(), periods(screen, 5));
        // page has moved the pager to Saturday, so that fragment has a view whose no-period text
        // must be visible.
        assertEquals(View.VISIBLE, page(screen, 5).getView().findViewById(R.id.txt_no_period).getVisibility());
        assertEquals(asList("08:00", "08:45", "Science", "Mr. Kiran Desai"), periods(screen, 0).get(0));
    }

    @Test
    public void timetableTabsKeepTheirPeriodsWhenTheScreenIsRecreated() throws Exception {
        dashboard("101");
        // setup drives the activity through create, start and resume; recreate then rebuilds it
        // together with its fragments.
        ActivityController<ClassTimetableActivity> screen = Robolectric.buildActivity(ClassTimetableActivity.class).setup();
        pager(screen.get());
        // The first fragment after recreation must still hold a filled period list rather than an
        // empty one.
        Fragment today = screen.recreate().get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(((ListView) today.getView().findViewById(R.id.lstv_timetable)).getAdapter().getCount() > 0);
    }

    @Test
    public void courseChaptersAndLessonMediaOpenSliderAndVideoPages() throws Exception {
        // Grid cell 2 opens the course list.
        Activity courses = follow(tapGrid(dashboard("101"), 2), CourseListActivity.class);
        ListView list = courses.findViewById(R.id.lst_student);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(asList("Numbers and fractions", "Living world"), titles(list));
        // Clicking row 0 opens CourseDetailActivity for "Numbers and fractions".
        list.performItemClick(null, 0, 0);
        Activity course = follow(courses, CourseDetailActivity.class);
        ExpandableListView chapters = course.findViewById(R.id.expnd_lstv);
        waitFor(() -> chapters.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = chapters.getExpandableListAdapter();
        // Group views are chapters and child views are lessons; the second chapter, Decimals, has
        // no lessons.
        assertEquals(asList("Fractions", "Decimals"), asList(title(adapter.getGroupView(0, true, null, chapters)),
                title(adapter.getGroupView(1, true, null, chapters))));
        assertEquals(asList("What is a fraction", "Adding fractions"), asList(title(adapter.getChildView(0, 0, false, null, chapters)),
                title(adapter.getChildView(0, 1, true, null, chapters))));
        assertEquals(0, adapter.getChildrenCount(1));

        // Lesson 0 of chapter 0 opens the lesson screen, whose title is the course name.
        Activity lesson = openLesson(course, 0);
        assertEquals("Numbers and fractions", title(lesson.getWindow().getDecorView()));
        ExpandableListView media = lesson.findViewById(R.id.expnd_lstv);
        // Group 1 of the media list is the lesson with three media children; child 1 opens the
        // image slider at its second image, so the title reads "[2/2]" and the pager sits at index
        // 1.
        assertEquals("What is a fraction", title(media.getExpandableListAdapter().getGroupView(1, true, null, media)));
        assertEquals(3, media.getExpandableListAdapter().getChildrenCount(1));
        tapMedia(media, 1);
        Activity slider = follow(lesson, LessonImageSliderActivity.class);
        assertEquals("[2/2]", title(slider.getWindow().getDecorView()));
        assertEquals(1, ((ViewPager) slider.findViewById(R.id.vpgr_img)).getCurrentItem());
        // Child 2 opens the YouTube player, whose WebView loads the served lesson video page.
        tapMedia(media, 2);
        assertTrue(loadedUrl(follow(lesson, YoutubeVideoPlayerActivity.class)).endsWith("/media/lesson_video.html"));

        // The first media item of lesson 1 is a Vimeo page and opens the general web view screen
        // instead.
        Activity vimeo = openLesson(course, 1);
        tapMedia(vimeo.findViewById(R.id.expnd_lstv), 0);
        assertTrue(loadedUrl(follow(vimeo, WebviewActivity.class)).endsWith("/media/vimeo_lesson.html"));
    }

    @Test
    public void aVimeoRowReusingAnImageRowShowsNoThumbnail() throws Exception {
        // The adapter is built by hand with one lesson holding an image row and a Vimeo row, so
        // recycling can be checked without the server.
        ArrayList<LessonMediaData> media = new ArrayList<>(asList(new LessonMediaData("http://localhost:8089/media/lesson_1.png", "image"),
                new LessonMediaData("http://localhost:8089/media/vimeo_lesson.html", "vimeo")));
        LessonDetailListAdapter adapter = new LessonDetailListAdapter(context, new ArrayList<>(asList(new LessonDetail("", "Lesson", "", media))));
        ExpandableListView list = new ExpandableListView(context);
        // Child 0 is the image and gets a drawable in imgv_image.
        View row = adapter.getChildView(0, 0, false, null, list);
        assertNotNull(((ImageView) row.findViewById(R.id.imgv_image)).getDrawable());
        // Passing the image row as convertView for the Vimeo child reuses the same view; the
        // reused ImageView must then have no drawable.
        adapter.getChildView(0, 1, true, row, list);
        assertNull(((ImageView) row.findViewById(R.id.imgv_image)).getDrawable());
    }

    @Test
    public void courseCountsUseSingularOrPlural() throws Exception {
        dashboard("101");
        // Opened straight from the class once the dashboard has signed in.
        Activity courses = open(CourseListActivity.class);
        ListView list = courses.findViewById(R.id.lst_student);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Course 0 has two chapters and two lessons, so the labels are plural; course 1 has one of
        // each and singular labels.
        assertEquals(asList("2", "Chapters", "2", "Lessons"), texts(list.getAdapter().getView(0, null, list), CHAPTERS_LESSONS));
        assertEquals(asList("1", "Chapter", "1", "Lesson"), texts(list.getAdapter().getView(1, null, list), CHAPTERS_LESSONS));
        // The class text of course 1 lists two class-division pairs joined by a comma.
        assertEquals(asList("8 - B,5 - A"), texts(list.getAdapter().getView(1, null, list), R.id.txt_class));
    }

    /**
     * Ids in the order the count assertions expect: chapter count, chapter label, lesson count,
     * lesson label.
     */
    private static final int[] CHAPTERS_LESSONS = {R.id.txt_chapter, R.id.txt_chapter_title, R.id.txt_lession, R.id.txt_lession_title};

    /**
     * Uses the same id for both sign-in arguments and waits until the student name is filled, the
     * sign that the profile has loaded.
     */
    private MainActivity dashboard(String id) throws Exception {
        signedIn(id, id);
        MainActivity main = open(MainActivity.class);
        waitFor(() -> ((TextView) main.findViewById(R.id.txt_stud_name)).length() > 0);
        return main;
    }

    /**
     * Passes the inflated cell and its position as both position and id, so the grid's click
     * listener runs as for a tap; returns the same activity for chaining with follow.
     */
    private static MainActivity tapGrid(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.grdv_bottom);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return main;
    }

    private static void settle() {
        // Runs the main looper for 100 ms of scheduled time so posted pager and fragment work
        // completes.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // Each row is inflated fresh with a null convertView and its txt_title text read.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(title(list.getAdapter().getView(i, null, list)));
        return out;
    }

    private static Activity pager(Activity screen) throws Exception {
        // Waits until the pager has an adapter, then settles so its pages are attached.
        waitFor(() -> ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter() != null);
        settle();
        return screen;
    }

    private static Fragment page(Activity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Switching without animation instantiates the page at once; getItem then gives the
        // fragment for that position, whose view callers read.
        pager.setCurrentItem(position, false);
        settle();
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** That day tab's periods: start, end, subject, teacher. */
    private static List<List<String>> periods(Activity screen, int day) {
        // Four TextViews per row in the order given in the comment above; a day without periods
        // yields an empty list.
        ListView list = page(screen, day).getView().findViewById(R.id.lstv_timetable);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list), R.id.txt_time_to, R.id.txt_time_from, R.id.txt_subject, R.id.txt_teacher));
        }
        return out;
    }

    private static List<String> texts(View row, int... ids) {
        List<String> out = new ArrayList<>();
        // Each id must name a TextView present in the row; results keep the order of ids.
        for (int id : ids) out.add(((TextView) row.findViewById(id)).getText().toString());
        return out;
    }

    private static String title(View row) {
        return texts(row, R.id.txt_title).get(0);
    }

    /** Taps a lesson of the first chapter and opens the lesson screen it starts. */
    private static Activity openLesson(Activity course, int lesson) throws Exception {
        ExpandableListView chapters = course.findViewById(R.id.expnd_lstv);
        // getPackedPositionForChild packs group 0 with the lesson index, and getFlatListPosition
        // turns that into the row position performItemClick takes.
        chapters.performItemClick(null, chapters.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, lesson)), lesson);
        return follow(course, LessonDetailActivity.class);
    }

    /** Taps a media item of the lesson (the children of group 1; group 0 is the chapter). */
    private static void tapMedia(ExpandableListView media, int item) {
        // The tap goes to the ll_main view of a freshly built child row rather than through the
        // list's item click.
        media.getExpandableListAdapter().getChildView(1, item, false, null, media).findViewById(R.id.ll_main).performClick();
    }

    private static String loadedUrl(Activity page) {
        // Reads the last URL the Robolectric shadow recorded as loaded into the page's WebView.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not an AlertDialog or is already dismissed, so waitFor
        // conditions comparing against it stay false and keep waiting.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
