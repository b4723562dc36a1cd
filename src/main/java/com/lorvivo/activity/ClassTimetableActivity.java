/*
 * Shows the weekly timetable of the class stored in the user's profile as six swipeable day tabs,
 * Monday to Saturday. onCreate binds the views, then setData either requests the timetable or
 * opens a retry dialog when offline. On success the whole response is kept in timeTable and a
 * pager adapter is attached. Its pages are ClassTimeTableFragment instances built from that
 * object's per-day arrays and cached in the mon to sat fields, and the pager then opens today's
 * tab. A failed request dismisses the progress dialog and opens the retry dialog, whose Try again
 * button repeats the request.
 */
package com.lorvivo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lorvivo.R;
import com.lorvivo.api.APIResponse;
import com.lorvivo.api.APIServer;
import com.lorvivo.fragment.ClassTimeTableFragment;
import com.lorvivo.global.Utility;
import com.lorvivo.model.Homework;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassTimetableActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    /**
     * Set only in onSuccess and read by the adapter's getItem, which is why the adapter is created
     * there and not in onCreate.
     */
    JSONObject timeTable;
    MyFragmentPagerAdapter myFragmentPagerAdapter;

    Homework homework;
    ImageView imgv_back;
    TextView txt_title;
    ProgressDialog pd;
    FrameLayout fl_header;
    SmartTabLayout tab_pager;
    ViewPager view_pager;

    /**
     * Per-day fragments cached by the adapter: each is built from timeTable on first request and
     * returned unchanged afterwards while the field is non-null.
     */
    ClassTimeTableFragment mon, tue, wed, thu, fri, sat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);

        // Order matters: setData uses context from initialize and the views from setView, and
        // setLitionar and setColor need imgv_back already bound.
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = ClassTimetableActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(ClassTimetableActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        homework = (Homework) getIntent().getSerializableExtra("obj");
    }

    private void setView() {
        txt_title = findViewById(R.id.txt_title);
        imgv_back = findViewById(R.id.imgv_back);
        fl_header = findViewById(R.id.fl_header);
        tab_pager = findViewById(R.id.tab_pager);
        view_pager = findViewById(R.id.view_pager);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.class_timetable_title));

        if (Utility.isNetworkAvailable(context)) {
            getTimeTable();
        } else {
            // Offline at start: no request is sent until Try again finds a network.
            errDialogTryAgain(0, true);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    private void getTimeTable() {
        // Kept in pd so both callbacks and the catch below can dismiss the same dialog.
        pd = Utility.showProgressDialog(context);

        try {
            // The class comes from the profile's "class" key; if the profile lacks it, getString
            // throws before the call, no request is made and the catch only closes the progress
            // dialog.
            apiServer.getTimeTable(new APIResponse() {
                @Override
                public void onSuccess(JSONObject object) {
                    timeTable = object;

                    // Built only after timeTable is assigned, because getItem reads it when the
                    // pager asks for pages.
                    myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                    view_pager.setAdapter(myFragmentPagerAdapter);
                    // Bound after setAdapter so the tab strip is built from the adapter's pages
                    // and titles.
                    tab_pager.setViewPager(view_pager);
                    Utility.dismissProgressDialog(pd);
                    // Runs after the adapter is set; with no adapter the pager has no pages to
                    // select.
                    setViewPagerSelection();
                }

                @Override
                public void onFailure(String error) {
                    Utility.dismissProgressDialog(pd);
                    errDialogTryAgain(0, false);
                }

            }, appPrefrece.getProfile().getString("class"));
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.dismissProgressDialog(pd);
        }
    }

    // Sunday falls back to the Monday tab
    private void setViewPagerSelection() {
        // Today's weekday in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers days SUNDAY 1 to SATURDAY 7; the switch maps Monday to Saturday onto
        // pages 0 to 5, so THURSDAY (5) selects page 3.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                view_pager.setCurrentItem(0);
                break;
            case Calendar.MONDAY:
                view_pager.setCurrentItem(0);
                break;
            case Calendar.TUESDAY:
                view_pager.setCurrentItem(1);
                break;
            case Calendar.WEDNESDAY:
                view_pager.setCurrentItem(2);
                break;
            case Calendar.THURSDAY:
                view_pager.setCurrentItem(3);
                break;
            case Calendar.FRIDAY:
                view_pager.setCurrentItem(4);
                break;
            case Calendar.SATURDAY:
                view_pager.setCurrentItem(5);
                break;
        }
    }

    /**
     * Shows a non-cancellable alert; isNetwork picks the offline or server message, and count is
     * handed on unchanged to any repeated dialog. OK only closes it, while Try again checks the
     * network again and either reruns getTimeTable or opens a fresh dialog.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));

        // Back presses and outside touches do not close it, so the user must pick one of the two
        // buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                        dialog.cancel();
                        if (Utility.isNetworkAvailable(context)) {
                            // A new request shows its own progress dialog and, on failure, its own
                            // error dialog.
                            getTimeTable();
                        } else {
                            // Still offline, so the repeated dialog shows the network message.
                            errDialogTryAgain(count, true);
                        }
                    }
                });
        builder.show();
    }

    //-----------------------------------------MyFragmentPagerAdapter-----------------------------------------------------------

    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Order must match getItem's positions, and its length of six sets getCount. Built when
         * the adapter is constructed inside onSuccess, after initialize has set context.
         */
        String[] title = {
                context.getResources().getString(R.string.mon),
                context.getResources().getString(R.string.tue),
                context.getResources().getString(R.string.wed),
                context.getResources().getString(R.string.thu),
                context.getResources().getString(R.string.fri),
                context.getResources().getString(R.string.sat),};

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            try {
                if (position == 0) {
                    if (mon == null)
                        mon = new ClassTimeTableFragment(timeTable.getJSONArray("Monday"));
                    return mon;
                } else if (position == 1) {
                    if (tue == null)
                        tue = new ClassTimeTableFragment(timeTable.getJSONArray("Tuesday"));
                    return tue;
                } else if (position == 2) {
                    if (wed == null)
                        wed = new ClassTimeTableFragment(timeTable.getJSONArray("Wednesday"));
                    return wed;
                } else if (position == 3) {
                    if (thu == null)
                        thu = new ClassTimeTableFragment(timeTable.getJSONArray("Thursday"));
                    return thu;
                } else if (position == 4) {
                    if (fri == null)
                        fri = new ClassTimeTableFragment(timeTable.getJSONArray("Friday"));
                    return fri;
                } else {
                    if (sat == null)
                        sat = new ClassTimeTableFragment(timeTable.getJSONArray("Saturday"));
                    return sat;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ClassTimeTableFragment(new JSONArray());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager only asks for positions below getCount, which keeps the index inside the
            // six titles.
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }

    }

}
