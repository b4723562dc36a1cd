/*
 * Fetches the current user's teacher remarks and shows them in two swipeable tabs, one for remarks
 * whose type is complaints and one for every other remark. setData starts the request, or shows
 * the retry dialog when offline. On success each remark is parsed into a CricularData and put in
 * one of two lists, and only then is the pager adapter built and linked to the tab strip. The two
 * tab fragments are created lazily and kept in fields, and they receive the same list objects that
 * each fetch clears and refills. Back always leads to MainActivity.
 */
package com.lorvivo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lorvivo.fragment.TeacherRemarksFragment;
import com.lorvivo.global.Utility;
import com.lorvivo.model.CricularData;
import com.lorvivo.model.Homework;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherRemarkActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgv_back;
    Context context;
    APIServer apiServer;
    ProgressDialog pd;
    ViewPager view_pager;
    TextView txt_title;
    SmartTabLayout tab_pager;
    FrameLayout fl_header;
    /**
     * Non-complaint remarks, shown in the first tab.
     */
    ArrayList<CricularData> remarksDataAppre = new ArrayList<>();
    /**
     * Remarks of type complaints, shown in the second tab.
     */
    ArrayList<CricularData> remarksDataComple = new ArrayList<>();
    /**
     * Each is created at most once by the pager adapter and then reused.
     */
    TeacherRemarksFragment remarksFragmentApp, remarksFragmentCompe;
    Homework homework;
    AppPrefrece appPrefrece;
    MyFragmentPagerAdapter myFragmentPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the homework detail layout, which holds the title, tab strip and pager found in
        // setView.
        setContentView(R.layout.activity_homework_detail);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }


    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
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
        txt_title.setText(context.getResources().getString(R.string.tearcher_remark_title));
        if (Utility.isNetworkAvailable(context)) {
            remarkApiCall();
        } else errDialogTryAgain(0, true);
    }

    private void remarkApiCall() {
        // Clear the lists first so a retry does not append duplicate remarks.
        remarksDataComple.clear();
        remarksDataAppre.clear();
        pd = Utility.showProgressDialog(context);
        apiServer.getRemarks(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray array) {
                try {
                    // Each entry must have every key read below, or getString throws and the catch
                    // shows the retry dialog. Entries already parsed stay in the lists until the
                    // retry clears them.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // The match ignores case, so Complaints and COMPLAINTS go to the complaint
                        // list. Any other type, including an empty one, goes to the first list.
                        if (jsonObject.getString("type").equalsIgnoreCase("complaints")) {
                            // The date is reformatted by Utility before it is stored, and the
                            // whole raw object is kept as text in the last argument.
                            remarksDataComple.add(new CricularData(jsonObject.getString("remark_id"),
                                    jsonObject.getString("title"), jsonObject.getString("standard"), Utility.setDateMainFormate(jsonObject.getString("remark_date")),
                                    jsonObject.getString("description"), jsonObject.getString("photo"), jsonObject.getString("teacher_name"),jsonObject.toString()));
                        } else
                            remarksDataAppre.add(new CricularData(jsonObject.getString("remark_id"),
                                    jsonObject.getString("title"), jsonObject.getString("standard"), Utility.setDateMainFormate(jsonObject.getString("remark_date")),
                                    jsonObject.getString("description"), jsonObject.getString("photo"), jsonObject.getString("teacher_name"),jsonObject.toString()));

                    }
                    // The adapter is built only after the loop, so the tabs never show a
                    // half-parsed response. A retry sets a fresh adapter on the same pager.
                    myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                    view_pager.setAdapter(myFragmentPagerAdapter);
                    tab_pager.setViewPager(view_pager);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.dismissProgressDialog(pd);
                    errDialogTryAgain(0, false);
                }
                // Reached after both the normal path and the catch, so the progress dialog is
                // dismissed in either case.
                Utility.dismissProgressDialog(pd);
            }

            @Override
            public void onFailureArray(String message) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);
            }
        }, appPrefrece.getUserId());
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }


    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    /**
     * Serves the two tabs. The title array fixes both their order and their count, and getItem's
     * index matches it: 0 is the non-complaint list and 1 the complaint list.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        String[] title = {context.getResources().getString(R.string.application), context.getResources().getString(R.string.complaints)};

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // The boolean passed to TeacherRemarksFragment is true only for the first tab.
            if (i == 0) {
                if (remarksFragmentApp == null)
                    remarksFragmentApp = new TeacherRemarksFragment(remarksDataAppre, true);
                return remarksFragmentApp;
            } else {
                if (remarksFragmentCompe == null)
                    remarksFragmentCompe = new TeacherRemarksFragment(remarksDataComple, false);
                return remarksFragmentCompe;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position comes from the pager and is 0 or 1, the only valid indexes of title.
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and closes this screen; a dashboard below is brought
        // back rather than a second one stacked on it.
        startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * The dialog can't be cancelled by tapping outside it. OK just closes it. Try again reruns
     * remarkApiCall when the network is up, and otherwise reopens this dialog with the network
     * message.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    remarkApiCall();
                } else
                    errDialogTryAgain(count, true);
            }
        });
        builder.show();
    }
}
