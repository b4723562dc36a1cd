/*
 * Runs the student dashboard screen. It builds a fifteen-entry slide menu and a nine-entry bottom
 * grid, wires tiles and menu rows to other screens, and loads the selected student's profile into
 * the header, drawer and birthday greeting. onCreate drives a fixed sequence: build lists, bind
 * views, fill adapters and fetch the profile, attach listeners, tint, then report the device.
 * setData runs again whenever another linked student is picked, with AppPrefrece holding the user
 * id, language flag, sibling profiles and birthday bookkeeping. Logout is a confirm dialog
 * followed by two chained server calls, and errDialogTryAgain repeats whichever network step
 * failed by a numeric step code.
 */
package com.lorvivo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.adaptor.DashboardBottomAdapter;
import com.lorvivo.adaptor.MenuAdapter;
import com.lorvivo.adaptor.StudentListMenuAdapter;
import com.lorvivo.api.APIResponse;
import com.lorvivo.api.APIResponseArray;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.MenuData;
import com.lorvivo.model.StudentListData;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    /**
     * Set in initialize to the most recently created instance; callbacks below call
     * getInstance().finish() and setDrawer() through it, so they act on that latest instance, not
     * necessarily on the one whose listener fired.
     */
    public static MainActivity mainActivity;
    APIServer apiServer;
    ImageView imgv_menu, imgv_cake;
    LinearLayout ll_attendance, ll_homework, ll_remark, ll_notes, ll_profile;
    GridView grdv_bottom;
    SwitchCompat switch_compat;
    /**
     * Holds the progress dialog of whichever network flow started last; the profile fetch and both
     * logout calls assign and dismiss this one field.
     */
    ProgressDialog pd;
    CircleImageView cimgv_user, cimgv_profile;
    TextView txt_stud_name, txt_stud_name_menu;
    NavigationView navigationView, nvViewList;
    DrawerLayout drawerLayout;
    AppPrefrece appPrefrece;
    ListView lstview_menu;
    /**
     * Sibling students offered in the drawer's switch list; the same list object is handed to
     * studentListMenuAdapter, so it is refilled in place and the adapter notified rather than
     * replaced.
     */
    ArrayList<StudentListData> list = new ArrayList<>();


    StudentListMenuAdapter studentListMenuAdapter;
    ListView lstv_student;
    /**
     * Entry order in both lists is what the item-click listeners in setListener rely on: each
     * slide position and each grid position maps to one fixed screen.
     */
    ArrayList<MenuData> arrayListSlideMenu = new ArrayList<>();
    ArrayList<MenuData> arrayListBottomDashboard = new ArrayList<>();
    MenuAdapter adapter;
    DashboardBottomAdapter dashboardBottomAdapter;

    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // Order matters: initialize creates appPrefrece and apiServer and fills the menu lists
        // before setData uses them, setView binds every view before setData and setListener touch
        // them, and listeners come after setData so the initial switch state cannot trigger a
        // language change.
        initialize();
        setView();
        setData();
        setListener();
        setColor();
        // Sent on every creation of the screen; its outcome is ignored either way.
        sendDeviceInfo();
    }

    private void initialize() {
        context = this;
        mainActivity = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(MainActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);


        // Both lists are cleared first so a repeated call on the same instance does not double the
        // entries.
        arrayListSlideMenu.clear();
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.Attendance), R.drawable.attandance_color, context.getResources().getColor(R.color.color_attendance)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.Homework), R.drawable.homework_color, context.getResources().getColor(R.color.notice)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.Notes), R.drawable.notes_color, context.getResources().getColor(R.color.notice)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.Remarks), R.drawable.remarks_color, context.getResources().getColor(R.color.notice)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.circular_title), R.drawable.menu_circular, context.getResources().getColor(R.color.notice)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.class_timetable_title), R.drawable.menu_timetable, context.getResources().getColor(R.color.Timetable)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.AcademicCourse), R.drawable.menu_academic_course, context.getResources().getColor(R.color.theme)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.DailyEvents), R.drawable.menu_events, context.getResources().getColor(R.color.events)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.gallery), R.drawable.menu_galary, context.getResources().getColor(R.color.Gallery)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.examination_title), R.drawable.menu_exam, context.getResources().getColor(R.color.Results)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.transportation_title), R.drawable.menu_transportation, context.getResources().getColor(R.color.transportation)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.DailyQuotes), R.drawable.menu_daily_quotes, context.getResources().getColor(R.color.theme)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.social_title), R.drawable.menu_social, context.getResources().getColor(R.color.Media)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.suggestion_menu), R.drawable.mail, context.getResources().getColor(R.color.theme)));
        arrayListSlideMenu.add(new MenuData(context.getResources().getString(R.string.logout), R.drawable.logout, context.getResources().getColor(R.color.Logout)));

        // Kept in step by hand with slide entries 4 to 12; changing a title, icon or colour in one
        // list and not the other makes the grid and the drawer disagree.
        arrayListBottomDashboard.clear();
        arrayListBottomDashboard.add(new MenuData(context.getResources().getString(R.string.circular_title), R.drawable.menu_circular, context.getResources().getColor(R.color.notice)));
        arrayListBottomDashboard.add(new MenuData(context.getResources().getString(R.string.class_timetable_title), R.drawable.menu_timetable, context.getResources().getColor(R.color.Timetable)));
        arrayListBottomDashboard.add(new MenuData(context.getResources().getString(R.string.AcademicCourse), R.drawable.menu_academic_course, context.getResources().getColor(R.color.theme)));
        arrayListBottomDashboard.add(new MenuData(context.getResources().getString(R.string.DailyEvents), R.drawable.menu_events, context.getResources().getColor(R.color.events)));
        arrayListBottomDashboard.add(new MenuData(context.getResources().getString(R.string.gallery), R.drawable.menu_galary, context.getResources().getColor(R.color.Gallery)));
        arrayListBottomDashboard.add(new MenuData(context.getResources().getString(R.string.examination_title), R.drawable.menu_exam, context.getResources().getColor(R.color.Results)));
        arrayListBottomDashboard.add(new MenuData(context.getResources().getString(R.string.transportation_title), R.drawable.menu_transportation, context.getResources().getColor(R.color.transportation)));
        arrayListBottomDashboard.add(new MenuData(context.getResources().getString(R.string.DailyQuotes), R.drawable.menu_daily_quotes, context.getResources().getColor(R.color.theme)));
        arrayListBottomDashboard.add(new MenuData(context.getResources().getString(R.string.social_title), R.drawable.menu_social, context.getResources().getColor(R.color.Media)));

    }

    private void setView() {
        imgv_menu = (ImageView) findViewById(R.id.imgv_menu);
        imgv_cake = (ImageView) findViewById(R.id.imgv_cake);
        ll_attendance = (LinearLayout) findViewById(R.id.ll_attendance);
        ll_homework = (LinearLayout) findViewById(R.id.ll_homework);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        ll_notes = (LinearLayout) findViewById(R.id.ll_notes);
        ll_profile = (LinearLayout) findViewById(R.id.ll_profile);
        grdv_bottom = (GridView) findViewById(R.id.grdv_bottom);
        switch_compat = (SwitchCompat) findViewById(R.id.switch_compat);
        // nvViewList and navigationView are both bound to R.id.nvViewList; only navigationView is
        // read, by setDrawer and setBackPressed.
        nvViewList = (NavigationView) findViewById(R.id.nvViewList);
        txt_stud_name = (TextView) findViewById(R.id.txt_stud_name);
        txt_stud_name_menu = (TextView) findViewById(R.id.txt_stud_name_menu);
        lstview_menu = (ListView) findViewById(R.id.lstview_menu);
        lstv_student = (ListView) findViewById(R.id.lstv_student);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_lauout_list);
        navigationView = (NavigationView) findViewById(R.id.nvViewList);
        cimgv_user = (CircleImageView) findViewById(R.id.cimgv_user);
        cimgv_profile = (CircleImageView) findViewById(R.id.cimgv_profile);

    }

    /**
     * Rebinds the adapters and refetches the profile for the current user id; it runs once from
     * onCreate and again each time a sibling is chosen, so every step here has to be safe to
     * repeat.
     */
    private void setData() {
        studentListMenuAdapter = new StudentListMenuAdapter(context, list);
        lstv_student.setAdapter(studentListMenuAdapter);

        dashboardBottomAdapter = new DashboardBottomAdapter(context, arrayListBottomDashboard);
        grdv_bottom.setAdapter(dashboardBottomAdapter);
        // Runs after the adapter is attached, so the grid already holds its nine entries when its
        // height is set.
        Utility.setNewGridViewHeightBasedOnChildren(grdv_bottom, 3);
        // On a repeat call the listener is already attached, but setChecked with an unchanged
        // value does not notify it, so no language switch happens here.
        if (appPrefrece.getIsGujrati()) {
            switch_compat.setChecked(true);
        } else {
            switch_compat.setChecked(false);
        }

        // Starts the profile fetch for the current user id, which the student switch has just
        // changed when this runs from there.
        getData();

        // A comma in the stored id string means more than one student is linked; with a single id
        // this block is skipped and list keeps what it held, which for a fresh activity is empty.
        if (appPrefrece.getMultiStudId().contains(",")) {

            Type type = new TypeToken<ArrayList<StudentListData>>() {
            }.getType();

            list.clear();

            // Parsed fresh from the saved JSON each time, so a previously removed student
            // reappears; e.g. ids "5,9" with 9 selected leaves only student 5, and after switching
            // to 5 the list holds only 9.
            ArrayList<StudentListData> otherStudents = new Gson().fromJson(appPrefrece.getMultipleProfile(), type);

            // The currently selected student is not offered in the switch list
            for (int i = 0; i < otherStudents.size(); i++) {
                // Ids are compared trimmed and case-insensitively; only the first match is
                // removed, and breaking at once avoids skipping the element shifted into index i.
                if (appPrefrece.getUserId().trim().equalsIgnoreCase(otherStudents.get(i).getStudentId().trim())) {
                    otherStudents.remove(i);
                    break;
                }
            }

            list.addAll(otherStudents);
            studentListMenuAdapter.notifyDataSetChanged();
            // Height is recalculated after notifying, since the row count follows the number of
            // siblings.
            Utility.setCommonListViewHeightBasedOnChildren(lstv_student);
        }

        // Recreated on each setData call like the other two adapters, while arrayListSlideMenu
        // itself is built only once in initialize.
        adapter = new MenuAdapter(context, arrayListSlideMenu);
        lstview_menu.setAdapter(adapter);
        Utility.setCommonListViewHeightBasedOnChildren(lstview_menu);
    }

    /**
     * Reads the stored push token, copies it in debuggable builds, then either requests the
     * profile or, with no network, shows the retry dialog with step code 0 so Try again reruns
     * getUserProfile.
     */
    public void getData() {
        SharedPreferences pref;
        pref = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);

        // A missing token yields an empty string rather than null, so the clipboard calls below
        // always receive a string.
        String regId = pref.getString("regId", "");


        int sdk = Build.VERSION.SDK_INT;
        // The push token goes to the shared clipboard only in a debuggable build, where it is
        // copied for testing pushes; other apps can read the clipboard.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Below API 11 only the older text clipboard service exists; newer versions take a
            // ClipData with a label.
            if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(regId);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText("Copied Text", regId);
                clipboard.setPrimaryClip(clip);
            }
        }


        if (Utility.isNetworkAvailable(context)) {
            getUserProfile();
        } else {
            errDialogTryAgain(0, true);

        }

    }

    private void setColor() {
        imgv_menu.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view identity against the fields bound in setView; a view registered in
        // setListener but not matched here would do nothing.
        if (view == imgv_menu) {
            MainActivity.getInstance().setDrawer();
        } else if (view == ll_attendance) {

            Utility.gotoNext(context, DailyAttendanceActivity.class);
        } else if (view == ll_homework) {

            Utility.gotoNext(context, HomeworkActivity.class);
        } else if (view == ll_notes) {
            Utility.gotoNext(context, NoteListActivity.class);
        } else if (view == ll_remark) {
            Utility.gotoNext(context, TeacherRemarkActivity.class);
        } else if (view == cimgv_profile) {
            // The header photo and the whole profile row open the same screen.
            Utility.gotoNext(context, MyProfileActivity.class);
        } else if (view == ll_profile) {
            Utility.gotoNext(context, MyProfileActivity.class);
        } else if (view == imgv_cake) {
            // Tapping the cake reopens the greeting at any time, and birthdayDialog appends the
            // user id to the shown-list again, which its contains check tolerates.
            birthdayDialog();
        }
    }

    /**
     * Maps the saved flag to a language code, "gu" when set and "en" otherwise, reaching
     * setLanguage through the static instance, which is this activity once initialize has run.
     */
    public void setLanguageMy() {
        if (appPrefrece.getIsGujrati()) {
            MainActivity.getInstance().setLanguage("gu");
        } else {
            MainActivity.getInstance().setLanguage("en");
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the foreground, so while the installed version stays behind the
        // server's, the non-cancelable update dialog reappears each time.
        super.onResume();
        checkAppUpdate();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then setBackPressed closes an open drawer and finishes
        // the activity either way.
        super.onBackPressed();
        setBackPressed();
    }


    private void setListener() {
        imgv_menu.setOnClickListener(this);
        ll_attendance.setOnClickListener(this);
        ll_homework.setOnClickListener(this);
        ll_remark.setOnClickListener(this);
        ll_notes.setOnClickListener(this);
        imgv_cake.setOnClickListener(this);
        cimgv_profile.setOnClickListener(this);
        ll_profile.setOnClickListener(this);
        switch_compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved before setLanguageMy reads it back, so these two lines cannot
                // swap.
                appPrefrece.setIsGujrati(isChecked);
                setLanguageMy();
            }
        });

        lstview_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long l) {
                // Positions must follow the order of arrayListSlideMenu built in initialize.
                // Adding, removing or reordering an entry there means renumbering these branches;
                // 14 is logout.
                if (position == 0) {
                    Utility.gotoNext(context, DailyAttendanceActivity.class);
                } else if (position == 1) {
                    Utility.gotoNext(context, HomeworkActivity.class);
                } else if (position == 2) {
                    Utility.gotoNext(context, NoteListActivity.class);
                } else if (position == 3) {
                    Utility.gotoNext(context, TeacherRemarkActivity.class);
                } else if (position == 4) {
                    Utility.gotoNext(context, CircularsActivity.class);
                } else if (position == 5) {
                    Utility.gotoNext(context, ClassTimetableActivity.class);
                } else if (position == 6) {
                    Utility.gotoNext(context, CourseListActivity.class);
                } else if (position == 7) {
                    Utility.gotoNext(context, EventsActivity.class);
                } else if (position == 8) {
                    Utility.gotoNext(context, GalleryActivity.class);
                } else if (position == 9) {
                    Utility.gotoNext(context, ResultActivity.class);
                } else if (position == 10) {
                    Utility.gotoNext(context, TransportationActivity.class);
                } else if (position == 11) {
                    Utility.gotoNext(context, DailyQuotesActivity.class);
                } else if (position == 12) {
                    Utility.gotoNext(context, SocialActivity.class);
                } else if (position == 13) {
                    Utility.gotoNext(context, SuggestionActivity.class);
                } else if (position == 14) {
                    // The network is checked here before the confirm dialog and again when Yes is
                    // pressed, since connectivity can change while the dialog is open.
                    if (Utility.isNetworkAvailable(context)) {
                        setLogut();
                    } else {
                        Utility.errDialog(context.getResources().getString(R.string.network), context);
                    }

                }
                // Runs after every branch, logout included, so the drawer closes even while the
                // confirm or error dialog is shown.
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        grdv_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions follow arrayListBottomDashboard, which is the slide menu minus its
                // first four entries, suggestion and logout.
                if (position == 0) {
                    Utility.gotoNext(context, CircularsActivity.class);
                } else if (position == 1) {
                    Utility.gotoNext(context, ClassTimetableActivity.class);
                } else if (position == 2) {
                    Utility.gotoNext(context, CourseListActivity.class);
                } else if (position == 3) {
                    Utility.gotoNext(context, EventsActivity.class);
                } else if (position == 4) {
                    Utility.gotoNext(context, GalleryActivity.class);
                } else if (position == 5) {
                    Utility.gotoNext(context, ResultActivity.class);
                } else if (position == 6) {
                    Utility.gotoNext(context, TransportationActivity.class);
                } else if (position == 7) {
                    Utility.gotoNext(context, DailyQuotesActivity.class);
                } else if (position == 8) {
                    Utility.gotoNext(context, SocialActivity.class);
                }
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });


        lstv_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long id) {
                // Only the stored user id changes here; setData then rebuilds the sibling list
                // without the new selection and refetches that student's profile, and the header
                // keeps the old name until that fetch succeeds.
                appPrefrece.setUserId(list.get(position).getStudentId());
                setData();
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

    }

    /**
     * First step of logout, a Yes/No confirm; Yes starts apiCallingLogout or, offline, the retry
     * dialog with step code 1.
     */
    public void setLogut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getResources().getString(R.string.alert));
        builder.setMessage(context.getResources().getString(R.string.logout_permission));
        builder.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (Utility.isNetworkAvailable(context)) {
                    apiCallingLogout();
                } else {
                    errDialogTryAgain(1, true);

                }
                // Cancelled after the request starts, so the confirm closes while the progress
                // dialog is already up.
                dialog.cancel();

            }
        });

        builder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });
        builder.show();

    }

    /**
     * Step one of two: asks the server to remove this push token for all linked student ids, and
     * only when the reply's type equals "sucess", compared case-insensitively, moves on to
     * callDeleteMobileDevice, keeping pd open across both calls.
     */
    private void apiCallingLogout() {
        pd = Utility.showProgressDialog(context);

        SharedPreferences pref;
        pref = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);

        String regId = pref.getString("regId", "");

        apiServer.deleteDevice(new APIResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("type").equalsIgnoreCase("sucess")) {
                        callDeleteMobileDevice();
                    } else {
                        // Any other type closes the progress dialog with no message and leaves the
                        // user logged in.
                        Utility.dismissProgressDialog(pd);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.dismissProgressDialog(pd);
                }
            }

            @Override
            public void onFailure(String s) {
                // A transport failure offers a retry with step code 1, which repeats this first
                // call.
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(1, false);

            }
        }, appPrefrece.getMultiStudId(), regId);
    }

    /**
     * Step two: removes the record for this device id; preferences are wiped and the login screen
     * opened only on its success, so a failure at either step leaves the session in place.
     */
    private void callDeleteMobileDevice() {
        apiServer.deleteMobileDevice(new APIResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Preferences are cleared before navigating, so the login screen starts without
                // the old user id; finish then closes this dashboard.
                appPrefrece.remove();
                Utility.gotoNext(context, LoginActivity.class);
                MainActivity.getInstance().finish();
                Utility.dismissProgressDialog(pd);
            }

            @Override
            public void onFailure(String s) {
                Utility.dismissProgressDialog(pd);
                // Step code 2 makes Try again repeat only this second call, not the first.
                errDialogTryAgain(2, false);
            }
        }, Utility.getDeviceId(context));
    }


    /**
     * Toggles the left drawer, testing navigationView to decide whether it is open.
     */
    public void setDrawer() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public void setBackPressed() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            setDrawer();
        }
        finish();
    }

    /**
     * Loads the current student's profile; only the first element of the returned array is used,
     * and an empty array throws JSONException, which just closes the progress dialog.
     */
    private void getUserProfile() {
        pd = Utility.showProgressDialog(context);

        apiServer.getProfile(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray jsonArray) {


                try {
                    // Saved first, and the name lines below read back from appPrefrece rather than
                    // from the array, so they rely on setProfile having stored this object.
                    appPrefrece.setProfile(jsonArray.getJSONObject(0));
                    ImageLoader.getInstance().displayImage(jsonArray.getJSONObject(0).getString("photo"), cimgv_user, Utility.getProfileImageOptions());
                    ImageLoader.getInstance().displayImage(jsonArray.getJSONObject(0).getString("photo"), cimgv_profile, Utility.getProfileImageOptions());
                    appPrefrece.setProfileSave(true);

                    // The header shows surname and name on two lines, the drawer on one.
                    txt_stud_name.setText(appPrefrece.getProfile().getString("surname") + "\n" + appPrefrece.getProfile().getString("name"));
                    txt_stud_name_menu.setText(appPrefrece.getProfile().getString("surname") + " " + appPrefrece.getProfile().getString("name"));
                    // Closed before the birthday check, whose own try catches any failure, such as
                    // a missing date_of_birth, and leaves the cake icon in its previous state.
                    Utility.dismissProgressDialog(pd);
                    try {
                        if (Utility.dateMonthFormateBirthday(appPrefrece.getProfile().getString("date_of_birth")).equals(Utility.getCurrentDateMonth())) {
                            imgv_cake.setVisibility(View.VISIBLE);

                            // Show the birthday greeting once per student per year
                            if (!appPrefrece.getBirthYear().equals(Utility.getCurrentYear())) {
                                // In a new year the shown-list is reset to empty before
                                // birthdayDialog appends to it; e.g. for user 12 the stored value
                                // becomes ",12,".
                                appPrefrece.setBirthYear(Utility.getCurrentYear());
                                appPrefrece.setBirthStudentId("");
                                birthdayDialog();
                            } else if (!appPrefrece.getBirthStudentId().contains("," + appPrefrece.getUserId() + ",")) {
                                // Same year: the dialog shows only if this id is not yet recorded;
                                // with ",12,,7," a check for user 7 looks for ",7," and finds it,
                                // so no dialog, and the comma wrapping keeps id 1 from matching
                                // inside ",12,".
                                birthdayDialog();
                            }

                        } else {
                            imgv_cake.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureArray(String s) {
                // Step code 0 lets Try again repeat the profile fetch.
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);
            }
        }, appPrefrece.getUserId());
    }

    /**
     * Reports linked ids, app version code, device name, OS version and device id; both callbacks
     * are empty and any exception is only logged.
     */
    private void sendDeviceInfo() {
        try {

            // Each value is concatenated onto "", so a null reference is sent as the text "null".
            apiServer.addDeviceInfo(new APIResponse() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                }

                @Override
                public void onFailure(String s) {

                }
            }, "" + appPrefrece.getMultiStudId(), "" + Utility.getVersionCode(context), "" + Utility.getDeviceName(), "" + Utility.getOsVersion(), "" + Utility.getDeviceId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void checkAppUpdate() {
        try {

            apiServer.checkAppUpdate(new APIResponse() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // Removing the dots turns the server's version string into an integer,
                        // e.g. "2.1.0" becomes 210, compared with getVersionNameInteger; a value
                        // that fails to parse throws, is logged, and no dialog is shown.
                        if (Utility.getVersionNameInteger(context) < Integer.parseInt(jsonObject.getString("student_android").replace(".", ""))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getResources().getString(R.string.alert));
                            // Not cancelable, so the only exit is OK, which calls Utility.rateApp
                            // before closing.
                            builder.setCancelable(false);
                            builder.setMessage(jsonObject.getString("message"));
                            builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Utility.rateApp(context);
                                    dialog.cancel();
                                }
                            });
                            builder.show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String s) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * count is a step code, not a counter: 0 repeats getUserProfile, 1 repeats apiCallingLogout,
     * any other value repeats callDeleteMobileDevice; isNetwork only picks the message.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork) {
            builder.setMessage(context.getResources().getString(R.string.network));
        } else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        // Not cancelable, so the user must choose OK or Try again.
        builder.setCancelable(false);
        // OK only closes the dialog; retrying is on the negative button.
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    if (count == 0) {
                        getUserProfile();
                    } else if (count == 1) {
                        apiCallingLogout();
                    } else {
                        callDeleteMobileDevice();
                    }
                } else {
                    // Still offline: the dialog is shown again with the network message rather
                    // than retrying.
                    errDialogTryAgain(count, true);
                }
            }
        });
        builder.show();
    }

    /**
     * Records the current user id as shown before building the dialog, so even if the profile
     * fields fail to load below, the greeting counts as shown for this year.
     */
    private void birthdayDialog() {
        appPrefrece.setBirthStudentId(appPrefrece.getBirthStudentId() + "," + appPrefrece.getUserId() + ",");
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_birthday_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView txt_name = (TextView) dialog.findViewById(R.id.txt_name);
        CircleImageView imgv_dialog_profile = (CircleImageView) dialog.findViewById(R.id.imgv_dialog_profile);
        try {
            // Name comes before surname here, the reverse of the header; a missing field is caught
            // and the dialog still shows, with the layout's default text.
            txt_name.setText(appPrefrece.getProfile().getString("name") + " " + appPrefrece.getProfile().getString("surname"));


            // No display options are passed here, unlike the header images.
            ImageLoader.getInstance().displayImage(appPrefrece.getProfile().getString("photo"), imgv_dialog_profile);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        dialog.show();

    }

}
