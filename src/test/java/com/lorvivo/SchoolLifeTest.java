/*
 * Reaches events, gallery, exam results and transportation by tapping positions on the dashboard's
 * bottom grid, then reads what each screen renders. The static, package-visible helpers take the
 * test instance where they need its sign-in. Rows are read by building each adapter view. A
 * calendar day is tapped after paging the calendar to it and walking the view tree for the cell
 * whose reflected getDate matches.
 */
package com.lorvivo;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvivo.activity.EventDetailActivity;
import com.lorvivo.activity.EventsActivity;
import com.lorvivo.activity.GalleryActivity;
import com.lorvivo.activity.GalleryDetailActivity;
import com.lorvivo.activity.MainActivity;
import com.lorvivo.activity.ResultActivity;
import com.lorvivo.activity.TransportationActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Events, gallery, exam results and transportation, each reached from the dashboard's grid. */
public class SchoolLifeTest extends AppTestBase {

    @Test
    public void aDateListsItsEventsAndAnEventOpensItsDetail() throws Exception {
        // Grid position 3 opens events. The first list is filled on opening, with today's event.
        EventsActivity events = follow(tapGrid(dashboard("101", "101"), 3), EventsActivity.class);
        AdapterView<?> list = events.findViewById(R.id.lstv_event);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("[Annual Day]", rows(list).toString()); // today's event, listed on opening

        // Months here count from zero, so 11 is the twelfth month. That day holds one event.
        pickDay(events.findViewById(R.id.mtrl_cal), CalendarDay.from(2026, 11, 24));
        assertEquals("[Christmas celebration]", rows(list).toString());
        list.performItemClick(null, 0, 0);
        EventDetailActivity detail = follow(events, EventDetailActivity.class);
        assertEquals("Christmas celebration", text(detail, R.id.txt_event_title));
        // The start and end texts put two spaces between the date and the time.
        assertEquals("24 Dec 2026  09:00 AM", text(detail, R.id.txt_start));
        assertEquals("24 Dec 2026  11:00 AM", text(detail, R.id.txt_end));
        assertEquals("Mrs. Meera Patel", text(detail, R.id.txt_created_by));
        assertEquals(View.GONE, detail.findViewById(R.id.imgv_photo).getVisibility()); // no photo
    }

    @Test
    public void aDayWithoutEventsSaysSo() throws Exception {
        EventsActivity events = follow(tapGrid(dashboard("101", "101"), 3), EventsActivity.class);
        AdapterView<?> list = events.findViewById(R.id.lstv_event);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // On a day with no events the adapter is empty, the list is GONE and txt_no_event shows.
        pickDay(events.findViewById(R.id.mtrl_cal), CalendarDay.from(2026, 11, 25));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, events.findViewById(R.id.txt_no_event).getVisibility());
    }

    @Test
    public void galleryAlbumsAndThePicturePager() throws Exception {
        GalleryActivity gallery = follow(tapGrid(dashboard("101", "101"), 4), GalleryActivity.class);
        AdapterView<?> albums = gallery.findViewById(R.id.grdv_gallery);
        waitFor(() -> albums.getAdapter().getCount() > 0);
        assertEquals("[Annual Day, Sports Day]", rows(albums).toString());
        albums.performItemClick(null, 0, 0);
        GalleryDetailActivity detail = follow(gallery, GalleryDetailActivity.class);
        assertEquals("Annual Day", text(detail, R.id.txt_title));
        ViewPager pager = detail.findViewById(R.id.vpgr_img);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The album has 2 pictures. Next moves 0 to 1 and then stays at 1; prev moves back to 0
        // and then stays at 0. The expected array encodes these four steps.
        int[] taps = {R.id.imgv_next, R.id.imgv_next, R.id.imgv_prev, R.id.imgv_prev};
        int[] expected = {1, 1, 0, 0}; // the buttons stop at the last and the first picture
        for (int i = 0; i < taps.length; i++) {
            detail.findViewById(taps[i]).performClick();
            // Idling lets the pager apply the page change before getCurrentItem is read.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals("after tap " + i, expected[i], pager.getCurrentItem());
        }
    }

    @Test
    public void resultsHaveATabPerExam() throws Exception {
        // Position 5 opens results, with one tab per exam. The first page's texts are a header
        // pair followed by subject and marks pairs.
        ResultActivity results = follow(tapGrid(dashboard("101", "101"), 5), ResultActivity.class);
        ViewPager pager = results.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("[First Term, Unit Test 2]", texts(results.findViewById(R.id.tab_pager)).toString());
        // getChildAt(0) is the first page view attached to the pager, which is page 0 right after
        // loading.
        assertEquals("[Subject, Marks, Mathematics, 78 / 100, Science, 85 / 100, English, 72 / 100]", texts(pager.getChildAt(0)).toString());
        assertEquals(View.GONE, results.findViewById(R.id.txt_no_hw).getVisibility());
    }

    @Test
    public void resultTabsKeepTheirMarksWhenTheScreenIsRecreated() throws Exception {
        // Calls the static dashboard with this, then builds ResultActivity through a controller so
        // it can be recreated.
        dashboard("101", "101", this);
        ActivityController<ResultActivity> screen = Robolectric.buildActivity(ResultActivity.class).setup();
        waitFor(() -> ((ViewPager) screen.get().findViewById(R.id.view_pager)).getAdapter() != null);
        // After recreate, the first fragment the manager restores must still show the same marks.
        Fragment first = screen.recreate().get().getSupportFragmentManager().getFragments().get(0);
        assertEquals("[Subject, Marks, Mathematics, 78 / 100, Science, 85 / 100, English, 72 / 100]", texts(first.getView()).toString());
    }

    @Test
    public void aChildWithoutResultsGetsTheNotFoundText() throws Exception {
        // Child 103 has no results: the not-found text becomes visible and the pager never gets an
        // adapter.
        ResultActivity results = follow(tapGrid(dashboard("103", "103"), 5), ResultActivity.class);
        TextView none = results.findViewById(R.id.txt_no_hw);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No exam results found", none.getText().toString());
        assertNull(((ViewPager) results.findViewById(R.id.view_pager)).getAdapter());
    }

    @Test
    public void transportationShowsTheProfilesBus() throws Exception {
        // Position 6 opens transportation. shown() flattens each group header followed by its
        // child rows' texts into one list.
        TransportationActivity bus = follow(tapGrid(dashboard("101", "101"), 6), TransportationActivity.class);
        ExpandableListView list = bus.findViewById(R.id.expnd_lstv);
        assertEquals("[Bus Details, Vehicle No, Bus 3, Registration No, GJ-01-AB-1234, Route, Navrangpura - Gurukul, "
                + "Pickup Time, 07:15 AM, Drop Time, 01:45 PM, Driver Details, Name, Ramesh Bhai, Mobile No., 9800000021]",
                shown(list).toString());
        // getCount counts the flattened rows that are visible, so a collapsed group would lower
        // it.
        assertEquals(7, list.getCount()); // both groups open
    }

    /** Signs in as that child and opens the dashboard, once it has stored the fetched profile. */
    static MainActivity dashboard(String ids, String userId, AppTestBase test) throws Exception {
        // signedIn is called on the given test instance, which lets a static caller reuse the same
        // sign-in.
        test.signedIn(ids, userId);
        MainActivity main = open(MainActivity.class);
        TextView name = main.findViewById(R.id.txt_stud_name);
        waitFor(() -> name.getText().length() > 0);
        return main;
    }

    private MainActivity dashboard(String ids, String userId) throws Exception {
        return dashboard(ids, userId, this);
    }

    static Activity tapGrid(MainActivity main, int position) {
        AdapterView<?> grid = main.findViewById(R.id.grdv_bottom);
        // Passes the grid's child at that index as the clicked view. That view is null if the
        // position is not laid out.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return main;
    }

    /** The first text of each row, as the adapter builds it. */
    static List<String> rows(AdapterView<?> list) {
        // Each row is inflated fresh with a null convertView, so off-screen rows are read as well.
        // get(0) needs at least one text per row.
        Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(texts(adapter.getView(i, null, list)).get(0));
        return out;
    }

    /** The texts of every group and child row of the list, as its adapter builds them. */
    static List<String> shown(ExpandableListView list) {
        // Group views are built as expanded and child views as not last. Each is inflated fresh,
        // so the texts come from the adapter whatever the list currently shows.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            out.addAll(texts(adapter.getGroupView(g, true, null, list)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) out.addAll(texts(adapter.getChildView(g, c, false, null, list)));
        }
        return out;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps that day in the calendar, as a user does, after paging to its month. */
    private static void pickDay(MaterialCalendarView calendar, CalendarDay day) throws Exception {
        // The one-argument setCurrentDate pages the calendar to the day's month. The idle lets
        // that month lay out before its cell is searched.
        calendar.setCurrentDate(day);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View cell = dayCell(calendar, day);
        assertTrue("no cell for " + day, cell != null);
        cell.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static View dayCell(View view, CalendarDay day) throws Exception {
        // Same search as the day picker in SchoolDayTest, except that reflection errors propagate
        // through throws Exception instead of being wrapped.
        if (view.getClass().getSimpleName().equals("DayView") && view.isShown()) {
            Method date = view.getClass().getMethod("getDate");
            date.setAccessible(true);
            if (day.equals(date.invoke(view))) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayCell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }
}
