/*
 * Shows the logo and background for two seconds, then opens the next screen and finishes. If the
 * stored login flag is set, the screen depends only on whether the stored multi-student id
 * contains a comma. Otherwise a "noticode" launch extra from 1 to 7 selects a feature screen, and
 * any other value goes to the main screen. Crashlytics is started through Fabric before the layout
 * is set. The delayed step runs on a Handler that onDestroy clears.
 */
package com.lorvivo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends BaseActivity {
    Context context;
    ImageView imgv_logo, imgv_back;
    DisplayImageOptions displayImageOptions, displayImageOptionsPageBack;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    /**
     * Delay in milliseconds before the next screen opens.
     */
    private static int SPLASH_TIME_OUT = 2000;
    // Holds the delayed start of the next screen, so that leaving the splash can call it off.
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);

        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = SplashActivity.this;
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);

        // Each option set uses one drawable for empty, loading and failed states; RGB_565 stores
        // two bytes per pixel and keeps no alpha.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.epupils_icon)
                .showImageOnLoading(R.drawable.epupils_icon)
                .showImageOnFail(R.drawable.epupils_icon)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        displayImageOptionsPageBack = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.page_bag)
                .showImageOnLoading(R.drawable.page_bag)
                .showImageOnFail(R.drawable.page_bag)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void setView() {
        imgv_logo = (ImageView) findViewById(R.id.imgv_logo);
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
    }

    /**
     * Stays 0 when no matching extra arrives, which leads to MainActivity.
     */
    int noticode = 0;

    private void setData() {

        if (getIntent().getExtras() != null) {
            // Keys are matched case-insensitively and the value's string form is parsed as an int;
            // a non-numeric value makes Integer.parseInt throw, and nothing here catches it.
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                if (key.equalsIgnoreCase("noticode")) {
                    noticode = Integer.parseInt(value + "");
                }
            }
        }

        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.epupils_icon, imgv_logo, displayImageOptions);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.page_bag, imgv_back, displayImageOptionsPageBack);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The login check comes first, so noticode only matters when not logged in; for
                // example, a stored id of "12,15" opens StudentListActivity and "12" opens
                // LoginActivity.
                if(appPrefrece.getLogin()){
                    if(appPrefrece.getMultiStudId().contains(",")){
                        Utility.gotoNext(context, StudentListActivity.class);
                    }else{
                        Utility.gotoNext(context, LoginActivity.class);
                    }
                }else if (noticode == 1) {
                    Utility.gotoNext(context, HomeworkActivity.class);
                } else if (noticode == 2) {
                    Utility.gotoNext(context, DailyAttendanceActivity.class);
                } else if (noticode == 3) {
                    Utility.gotoNext(context, CircularsActivity.class);
                } else if (noticode == 4) {
                    Utility.gotoNext(context, TeacherRemarkActivity.class);
                } else if (noticode == 5) {
                    Utility.gotoNext(context, EventsActivity.class);
                } else if (noticode == 6) {
                    Utility.gotoNext(context, DailyQuotesActivity.class);
                } else if (noticode == 7) {
                    Utility.gotoNext(context, NoteListActivity.class);
                } else {
                    Utility.gotoNext(context, MainActivity.class);
                }
                // Finishing removes the splash from the back stack, so back does not return to it.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending post, including the delayed navigation, so no screen
        // opens after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setLitionar() {
    }

    private void setColor() {
    }
}
