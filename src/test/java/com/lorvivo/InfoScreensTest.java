/*
 * Covers the daily quotes, social links, profile and suggestion screens, each started after a
 * dashboard signed in as student 101 through SchoolLifeTest.dashboard. List rows are compared as
 * strings through SchoolLifeTest.rows and shown, and alerts are awaited with latestDialog before
 * their message is read. Failure cases stop the school server or serve from htmlServer and expect
 * the try-again alert; the quotes case then restarts the server and retries with the negative
 * button. The suggestion tests fill both fields, press submit and check what the server received
 * or which toast or alert appeared.
 */
package com.lorvivo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvivo.activity.DailyQuotesActivity;
import com.lorvivo.activity.MainActivity;
import com.lorvivo.activity.MyProfileActivity;
import com.lorvivo.activity.SocialActivity;
import com.lorvivo.activity.SuggestionActivity;
import com.lorvivo.activity.WebviewActivity;
import com.lorvivo.model.MenuData;
import com.lorvivo.server.SchoolServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.lorvivo.SchoolLifeTest.rows;
import static com.lorvivo.SchoolLifeTest.shown;
import static com.lorvivo.SchoolLifeTest.tapGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily quotes, social links, the child's profile and the suggestion form. */
public class InfoScreensTest extends AppTestBase {

    @Test
    public void dailyQuotesAreListed() throws Exception {
        // Grid cell 7 opens daily quotes, which load asynchronously.
        DailyQuotesActivity quotes = follow(tapGrid(dashboard(), 7), DailyQuotesActivity.class);
        AdapterView<?> list = quotes.findViewById(R.id.lstv_quotes);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("[Keep learning, Be kind]", rows(list).toString());
        // Row 1's views include the full quote text, not only its title.
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("No act of kindness, however small, is ever wasted."));
        assertEquals(View.GONE, quotes.findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void aServerFailureOffersTryAgain() throws Exception {
        MainActivity main = dashboard();
        // Stopped after the dashboard has loaded, so only the quotes request fails.
        SchoolServer.stop();
        DailyQuotesActivity quotes = follow(tapGrid(main, 7), DailyQuotesActivity.class);
        AlertDialog dialog = latestDialog();
        assertEquals(context.getString(R.string.try_again_server), message(dialog));
        startServer();
        // The server is already back, so the retried request returns both quotes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Try again
        AdapterView<?> list = quotes.findViewById(R.id.lstv_quotes);
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void aPageThatIsNotJsonOffersTryAgain() throws Exception {
        HttpServer html = htmlServer();
        try {
            open(DailyQuotesActivity.class);
            // A reply that is not JSON must bring up the same try-again alert as a stopped server.
            assertEquals(context.getString(R.string.try_again_server), message(latestDialog()));
        } finally {
            // Stopped in finally so it does not keep running into later tests.
            html.stop(0);
        }
    }

    @Test
    public void aSocialLinkOpensInTheWebPageScreen() throws Exception {
        // Grid cell 8 opens the social links, which are read without waiting and so must be
        // present as soon as the screen opens.
        SocialActivity social = follow(tapGrid(dashboard(), 8), SocialActivity.class);
        AdapterView<?> links = social.findViewById(R.id.lstv_social);
        assertEquals("[Website, Facebook, YouTube, Instagram]", rows(links).toString());
        // Row 1 passes the Facebook address as the url extra, and the WebView loads that same
        // address.
        links.performItemClick(null, 1, 1);
        WebviewActivity page = follow(social, WebviewActivity.class);
        assertEquals("https://www.facebook.com/example.org", page.getIntent().getStringExtra("url"));
        assertEquals("https://www.facebook.com/example.org", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void myProfileHasGeneralAndAddressTabs() throws Exception {
        MainActivity main = dashboard();
        // The profile image and the profile block both start MyProfileActivity.
        main.findViewById(R.id.cimgv_profile).performClick();
        assertEquals(MyProfileActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        main.findViewById(R.id.ll_profile).performClick();
        MyProfileActivity profile = follow(main, MyProfileActivity.class);
        ViewPager pager = profile.findViewById(R.id.view_pager);
        // The tabs are read only after this loading dialog is dismissed and the looper has run.
        Dialog loading = ShadowDialog.getLatestDialog(); // shown while the profile is fetched again
        waitFor(() -> !loading.isShowing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("[General, Address]", texts(profile.findViewById(R.id.tab_pager)).toString());
        // The General page lists each label followed by its value, with section headings among
        // them.
        assertEquals("[General Register No., GR1001, Roll No., 7, Full Name, Shah Aarav Rakesh Shah, Class, 5, Division, A, "
                + "Date of Birth, 2015-03-14, Gender, Male, Class Teacher Details, Name, Mrs. Meera Patel, Mobile No., 9800000011, "
                + "Parent Details, Father's Name, Rakesh Shah, Mother's Name, Nisha Shah, Mobile No., +91 - 9876543210, "
                + "Email, rakesh.shah@example.com]", page(pager, 0).toString());
        ((TabLayout) profile.findViewById(R.id.tab_pager)).getTabAt(1).select();
        // Selecting the Address tab must move the pager to item 1.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("[Address, 12 Shanti Nagar, Navrangpura, Ahmedabad,  ,  , Mobile No., 9876543210]", page(pager, 1).toString());
    }

    @Test
    public void myProfileTabsKeepTheirKindWhenTheScreenIsRecreated() throws Exception {
        dashboard();
        // Built directly after sign-in; after recreate each page must still show its own kind of
        // rows, General first and Address second.
        ActivityController<MyProfileActivity> screen = Robolectric.buildActivity(MyProfileActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        List<Fragment> pages = screen.recreate().get().getSupportFragmentManager().getFragments();
        assertEquals("General Register No.", shown((ExpandableListView) pages.get(0).getView().findViewById(R.id.expnd_lstv)).get(0));
        assertEquals("Address", shown((ExpandableListView) pages.get(1).getView().findViewById(R.id.expnd_lstv)).get(0));
    }

    @Test
    public void aSuggestionIsSentAndTheFormCleared() throws Exception {
        SuggestionActivity form = suggestionForm();
        type(form, "  Canteen  ", "Please add fruit to the menu.");
        // The title was typed with spaces on both sides and must arrive trimmed.
        form.findViewById(R.id.txt_submit).performClick();
        waitFor(() -> SchoolServer.posts("suggestion").size() == 1);
        // The form is cleared after sending, so the test waits for an empty title before checking
        // the post.
        waitFor(() -> field(form, R.id.edt_title).length() == 0);
        Map<String, String> sent = SchoolServer.posts("suggestion").get(0);
        assertEquals("101", sent.get("student_id"));
        assertEquals("Canteen", sent.get("title")); // trimmed
        assertEquals("Please add fruit to the menu.", sent.get("description"));
        assertEquals("", field(form, R.id.edt_description));
        assertEquals("Sugestion Sent Successfully", message(latestDialog()));
    }

    @Test
    public void anIncompleteOrOfflineSuggestionIsNotSent() throws Exception {
        SuggestionActivity form = suggestionForm();
        // Each case holds title, description and expected toast; fields of only spaces count as
        // empty and nothing is posted.
        String[][] cases = {{"   ", "Some text", "Please enter a title"}, {"Canteen", "  ", "Please enter a description"}};
        for (String[] c : cases) {
            type(form, c[0], c[1]);
            form.findViewById(R.id.txt_submit).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // With no active network the network alert shows, nothing is posted and the typed title
        // stays in the form.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type(form, "Canteen", "Fruit");
        form.findViewById(R.id.txt_submit).performClick();
        assertEquals(context.getString(R.string.network), message(latestDialog()));
        assertEquals(0, SchoolServer.posts("suggestion").size());
        assertEquals("Canteen", field(form, R.id.edt_title)); // kept for another try
    }

    private MainActivity dashboard() throws Exception {
        // All tests here start as student 101.
        return SchoolLifeTest.dashboard("101", "101", this);
    }

    /** Opens the form from the dashboard's drawer, its 14th entry. */
    private SuggestionActivity suggestionForm() throws Exception {
        MainActivity main = dashboard();
        // The drawer is opened first, and row 13's title is checked against the suggestion string
        // so a shifted menu fails here.
        main.findViewById(R.id.imgv_menu).performClick();
        AdapterView<?> menu = main.findViewById(R.id.lstview_menu);
        assertEquals(context.getString(R.string.suggestion_menu), ((MenuData) menu.getAdapter().getItem(13)).getTitle());
        menu.performItemClick(null, 13, 13);
        return follow(main, SuggestionActivity.class);
    }

    /** The rows of that page of the profile's pager. */
    private static List<String> page(ViewPager pager, int position) {
        // Unlike getItem, instantiateItem gives the fragment the adapter keeps for that position,
        // whose view holds the expandable list.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
        return shown((ExpandableListView) page.getView().findViewById(R.id.expnd_lstv));
    }

    private static void type(SuggestionActivity form, String title, String description) {
        ((EditText) form.findViewById(R.id.edt_title)).setText(title);
        ((EditText) form.findViewById(R.id.edt_description)).setText(description);
    }

    private static String field(SuggestionActivity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    private static AlertDialog latestDialog() throws Exception {
        // A loading dialog or a dismissed alert is not returned; only a showing AlertDialog ends
        // the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // Reads the alert text through the platform's message view id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
