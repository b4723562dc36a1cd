/*
 * Fetches the user's exam results as a JSON array and shows one ExamiantionFragment per exam in a
 * ViewPager, with SmartTabLayout tabs titled from each exam's first "examname" entry. It reuses
 * the homework detail layout and replaces its title and empty-list text with exam wording. The
 * request shows a progress dialog that each callback path dismisses. Being offline at start, or a
 * server failure, opens errDialogTryAgain, whose retry button calls getResult again. The
 * fragmentsList and title lists are filled together in the callback and read by the adapter by
 * position, so their indexes must stay aligned.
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
import com.lorvivo.fragment.ExamiantionFragment;
import com.lorvivo.global.Utility;
import com.lorvivo.model.Homework;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    TextView txt_title, txt_no_hw;
    ImageView imgv_back;
    FrameLayout fl_header;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    Homework homework;
    MyFragmentPagerAdapter myFragmentPagerAdapter;
    ViewPager view_pager;
    SmartTabLayout tab_pager;
    /**
     * Parallel to title: the fragment at index i belongs to the tab titled title.get(i).
     */
    ArrayList<Fragment> fragmentsList = new ArrayList<>();
    List<String> title = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);

        initialize();
        setView();
        setData();
        setLitionar();
        setColor();

        // Offline at start opens the dialog with the network message instead of requesting.
        if (Utility.isNetworkAvailable(context)) {
            getResult();
        } else {
            errDialogTryAgain(0, true);
        }
    }


    private void initialize() {
        context = ResultActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        homework = (Homework) getIntent().getSerializableExtra("obj");
    }

    private void setView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_no_hw = (TextView) findViewById(R.id.txt_no_hw);
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        fl_header = (FrameLayout) findViewById(R.id.fl_header);
        tab_pager = (SmartTabLayout) findViewById(R.id.tab_pager);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.examination_title));
        txt_no_hw.setText(context.getResources().getString(R.string.exam_result_not_found));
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

    /**
     * Shared between getResult and its callbacks so that either outcome can dismiss the same
     * dialog.
     */
    ProgressDialog pd;

    public void getResult() {
        pd = Utility.showProgressDialog(context);
        apiServer.getResult(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray ja) {
                fragmentsList.clear();
                try {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jsonObject = ja.getJSONObject(i);
                        // Each element must hold an "examname" array whose first object has a
                        // "name"; otherwise getJSONException jumps to the catch, leaving any
                        // entries added so far in the lists but no adapter set and no empty
                        // message shown.
                        JSONArray examname = jsonObject.getJSONArray("examname");
                        // Example: an array of two exams whose first examname names are "Term 1"
                        // and "Term 2" yields tabs "Term 1" and "Term 2" over fragments built with
                        // indexes 0 and 1.
                        title.add(examname.getJSONObject(0).getString("name"));
                        // Each fragment receives an empty string, its index and the whole exam
                        // object.
                        fragmentsList.add(new ExamiantionFragment("", i, jsonObject));
                    }
                    // An empty array adds nothing, so only the not-found message is shown and no
                    // adapter is attached.
                    if (title.isEmpty()) {

                        txt_no_hw.setVisibility(View.VISIBLE);
                    } else {
                        // The adapter keeps the same fragmentsList instance, not a separate list.
                        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
                        view_pager.setAdapter(myFragmentPagerAdapter);
                        tab_pager.setViewPager(view_pager);
                    }
                    Utility.dismissProgressDialog(pd);
                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureArray(String msg) {
                Utility.dismissProgressDialog(pd);
                // A failed request opens the dialog with the server message rather than the
                // network one.
                errDialogTryAgain(0, false);
            }
        }, appPrefrece.getUserId());
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. "OK" only closes it. "Try again"
     * re-requests when online, or reopens this dialog with the network message.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork) {
            alert.setMessage(context.getResources().getString(R.string.network));
        } else {
            alert.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        alert.setCancelable(false);
        alert.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    // getResult shows a fresh progress dialog, so a retry looks the same as the
                    // first load.
                    getResult();
                } else {
                    // The count value is only forwarded unchanged when the dialog reopens.
                    errDialogTryAgain(count, true);
                }
            }
        });
        alert.show();
    }

    /**
     * Page titles come from the outer activity's title list, while pages come from the list passed
     * in, so both must have an entry for every position up to getCount.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that every page has changed whenever the data set
            // changes, so pages are rebuilt rather than reused.
            return POSITION_NONE;
        }
    }

}
