/*
 * Shows the signed-in user's profile: a round header photo and a two-tab pager, each tab holding a
 * ProfileFragment. setData starts a fetch, paints the photo from the profile cached in AppPrefrece
 * and installs the pager at once. When getUserProfile returns, it writes the fresh profile for
 * appPrefrece.getUserId() back to AppPrefrece, repaints the photo and builds a new adapter, so new
 * fragments are created after the stored profile changes. Offline or failed fetches open
 * errDialogTryAgain, whose Try Again button calls getUserProfile again.
 */
package com.lorvivo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.api.APIResponseArray;
import com.lorvivo.api.APIServer;
import com.lorvivo.fragment.ProfileFragment;
import com.lorvivo.global.Utility;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends BaseActivity implements View.OnClickListener {
    TextView txt_title;
    CircleImageView cimgv_profile;
    ImageView imgv_back;
    FrameLayout fl_header;
    Context context;
    ProgressDialog pd;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    MyFragmentPagerAdapter myFragmentPagerAdapter;
    TabLayout tab_pager;
    ViewPager view_pager;
    /**
     * Set only when a fetch succeeds, to the first element of the response array.
     */
    JSONObject profile;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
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
    }

    private void setView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        fl_header = (FrameLayout) findViewById(R.id.fl_header);
        cimgv_profile = (CircleImageView) findViewById(R.id.cimgv_profile);
        tab_pager = (TabLayout) findViewById(R.id.tab_pager);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void setData() {
        // The fetch is asynchronous, so the cached photo and pager below appear first and are
        // replaced when the response arrives.
        if (Utility.isNetworkAvailable(context)) {
            getUserProfile();
        } else {
            errDialogTryAgain(0, true);
        }
        // getString throws JSONException when the cached profile has no "photo" key. Catching it
        // here lets the pager setup below still run.
        try {
            ImageLoader.getInstance().displayImage(appPrefrece.getProfile().getString("photo"),cimgv_profile,Utility.getProfileImageOptions());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(myFragmentPagerAdapter);
        tab_pager.setupWithViewPager(view_pager);
    }

    private void getUserProfile() {
        pd = Utility.showProgressDialog(context);
        apiServer.getProfile(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray response) {
                try {
                    // Only index 0 is used. An empty array makes getJSONObject(0) throw
                    // JSONException, which dismisses the dialog and keeps the cached view.
                    profile = response.getJSONObject(0);
                    // The profile is stored before the new adapter is built, so fragments created
                    // afterwards see the fresh copy.
                    appPrefrece.setProfile(profile);
                    ImageLoader.getInstance().displayImage(profile.getString("photo"),cimgv_profile,Utility.getProfileImageOptions());
                    // A new adapter replaces the old one, and setupWithViewPager re-links the tabs
                    // to it.
                    myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                    view_pager.setAdapter(myFragmentPagerAdapter);
                    tab_pager.setupWithViewPager(view_pager);
                    Utility.dismissProgressDialog(pd);
                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureArray(String message) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);
            }
        },appPrefrece.getUserId());
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {
        // Tints the back arrow with the white_image color so it shows against the header.
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View view) {
        if(view==imgv_back){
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
        // Called after the default back handling.
        Utility.gotoBack(context);
    }

    /**
     * The title array sets the page count: two entries give two pages, so getPageTitle's positions
     * 0 and 1 are always in range. The titles are read from context when the adapter is built, so
     * context must already be set by initialize.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        String[] title = new String[]{context.getResources().getString(R.string.general)
                ,context.getResources().getString(R.string.address)};

        public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets ProfileFragment(true). Every other position, which here means only
            // 1, gets ProfileFragment(false).
            Fragment fragment = null;
            if(position==0){
                fragment = new ProfileFragment(true);
            }else{
                fragment = new ProfileFragment(false);
            }
            return fragment;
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

    /**
     * The dialog cannot be cancelled by tapping outside or pressing Back. OK only closes it. Try
     * Again checks the network again: if it is up, it refetches the profile; if not, it reopens
     * this dialog with the network message.
     */
    public void errDialogTryAgain(final int c, final boolean isNetwork){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if(isNetwork){
            builder.setMessage(context.getResources().getString(R.string.network));
        } else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)){
                    getUserProfile();
                }else{
                    errDialogTryAgain(c,true);
                }
            }
        });
        builder.show();
    }
}
