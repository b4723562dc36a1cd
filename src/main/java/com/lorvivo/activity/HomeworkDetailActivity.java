/*
 * Shows one subject's homework in a two-tab pager, Today and Previous, after fetching the entries
 * from the server. onCreate runs a fixed chain: initialize reads the Homework extra and builds the
 * helpers, setView binds the views, and setData sets the title and either starts the fetch or
 * shows the offline dialog. getHomeworkList fills homeworkArrayList from the JSON response and
 * only then attaches the pager adapter, whose two fragments both receive that same list. On any
 * failure errDialogTryAgain opens a dialog whose try-again button calls getHomeworkList again.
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
import com.lorvivo.api.APIResponseArray;
import com.lorvivo.api.APIServer;
import com.lorvivo.fragment.PreviousHomeworkFragment;
import com.lorvivo.fragment.TodayHomeworkFragment;
import com.lorvivo.global.Utility;
import com.lorvivo.model.Homework;
import com.lorvivo.model.HomeworkDetails;
import com.lorvivo.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkDetailActivity extends BaseActivity implements View.OnClickListener{
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    Homework homework;
    /**
     * Reused for every response row: each row's "start" date is set into it, and only the
     * CalendarDay built from it is kept.
     */
    Calendar calendar;


    /**
     * Holds the entry built from the last response row dated today, without its id; a later row
     * dated today replaces it.
     */
    HomeworkDetails toDayHW;
    /**
     * The same list instance is handed to both fragments, so both tabs read whatever
     * getHomeworkList has put in it.
     */
    ArrayList<HomeworkDetails> homeworkArrayList=new ArrayList<>();

    // UI
    TextView txt_title;
    ImageView imgv_back;
    FrameLayout fl_header;
    ViewPager view_pager;
    SmartTabLayout tab_pager;



    // Dilog
    ProgressDialog pd;
    MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Both fragments are created on the adapter's first request and then kept, so any later
     * adapter returns these same instances.
     */
    TodayHomeworkFragment todayHomeworkFragment;
    PreviousHomeworkFragment previousHomeworkFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        // The order matters: setView must bind txt_title before setData writes to it, and setData
        // needs the homework that initialize reads.
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context=this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);

        calendar=Calendar.getInstance();
        apiServer=new APIServer(context);
        appPrefrece=new AppPrefrece(context);
        // The caller must pass the Homework under "obj", since setData reads its subject and
        // getHomeworkList reads its subject id.
        homework = (Homework) getIntent().getSerializableExtra("obj");
    }

    private void setView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        fl_header = (FrameLayout) findViewById(R.id.fl_header);
        tab_pager = (SmartTabLayout) findViewById(R.id.tab_pager);
        view_pager = (ViewPager) findViewById(R.id.view_pager);

    }

    private void setData() {
        txt_title.setText(homework.getSubject());

        // Offline, no request is sent and the dialog shows the network message; its try-again
        // button can start the fetch later.
        if(Utility.isNetworkAvailable(context)){
            getHomeworkList();
        }else {
            errDialogTryAgain(0,true);
        }

    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }



    // ====================================GetHomeworkList=======================



    private void getHomeworkList() {
        // Clear the list first so a retry does not append duplicate rows.
        homeworkArrayList.clear();
        // Kept in pd so that the success, failure and exception paths can each dismiss it.
        pd=Utility.showProgressDialog(context);
        try {
            apiServer.getHomeworkList(new APIResponseArray() {
                @Override
                public void onSuccessArray(JSONArray jsonArray) {

                    Utility.dismissProgressDialog(pd);
                    try {
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);

                            // The shared calendar is reset for every row. A "start" value that
                            // fails to parse ends the loop and offers try again instead of the
                            // pager.
                            calendar.setTime(Utility.inputFormate1.parse(jsonObject.getString("start")));
                            // CalendarDay keeps only year, month and day, so the comparison with
                            // today ignores the time in "start".
                            CalendarDay calendarDay=CalendarDay.from(calendar);

                            if(calendarDay.equals(CalendarDay.today())){
                                toDayHW =new HomeworkDetails(jsonObject.getString("title"),jsonObject.getString("allday"),jsonObject.getString("description"),jsonObject.getString("homeworkgivenby"),calendarDay,jsonObject.getString("url"));
                            }
                            // Every row, including one dated today, is added here with its id, so
                            // today's entry is in both toDayHW and the list.
                            homeworkArrayList.add(new HomeworkDetails(jsonObject.getString("id"),jsonObject.getString("title"),jsonObject.getString("allday"),jsonObject.getString("description"),jsonObject.getString("homeworkgivenby"),calendarDay,jsonObject.getString("url")));
                        }

                        // The adapter is attached only after the loop, so the fragments it creates
                        // get a list that is already filled.
                        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                        view_pager.setAdapter(myFragmentPagerAdapter);
                        tab_pager.setViewPager(view_pager);

                        Utility.dismissProgressDialog(pd);

                    } catch (JSONException e) {
                        Utility.dismissProgressDialog(pd);
                        e.printStackTrace();
                        // false selects the server message rather than the network one.
                        errDialogTryAgain(0,false);
                    } catch (ParseException e) {
                        Utility.dismissProgressDialog(pd);
                        e.printStackTrace();
                        errDialogTryAgain(0,false);
                    }

                }

                @Override
                public void onFailureArray(String message) {
                    Utility.dismissProgressDialog(pd);
                    errDialogTryAgain(0,false);
                }
            },appPrefrece.getProfile().getString("class"),homework.getSubjectId());
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.dismissProgressDialog(pd);
        }
    }


    // ================================================ Viewpager Adaptor ===================



    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Its length, two, sets the page count; position 0 is Today and position 1 is Previous.
         */
        String title[] = {context.getResources().getString(R.string.today),context.getResources().getString(R.string.previous)};
        public MyFragmentPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (todayHomeworkFragment == null) {
                        todayHomeworkFragment = new TodayHomeworkFragment(homeworkArrayList);
                    }
                    return todayHomeworkFragment;
                // Every position other than 0, which with two pages means position 1.
                default:
                    if (previousHomeworkFragment == null) {
                        previousHomeworkFragment = new PreviousHomeworkFragment(homeworkArrayList);
                    }
                    return previousHomeworkFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }

    // ==========================Alert Dialog =============
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork) {
            alertDialog.setMessage(context.getResources().getString(R.string.network));
        } else {
            alertDialog.setMessage(context.getResources().getString(R.string.try_again_server));
        }

        // Not cancelable, so the user must press OK or try again to close it.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK only closes the dialog and leaves the screen without a pager.
                dialog.cancel();
            }
        });
        alertDialog.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Network availability is checked again first, so pressing try again while offline
                // opens a new network dialog instead of sending a request.
                if (Utility.isNetworkAvailable(context)) {
                    getHomeworkList();
                } else {
                    // Still offline, so the dialog is shown again with the network message.
                    errDialogTryAgain(count, true);
                }

            }
        });
        alertDialog.show();
    }
}
