/*
 * Shows one homework passed in as an Event and reports it as viewed. setData formats the start
 * date, fills the title and description, and loads or hides the photo. After the screen is filled,
 * onCreate sends the view report only when the network is available, and the reply is ignored.
 * Back returns through Utility.gotoBack.
 */
package com.lorvivo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.api.APIResponse;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.Event;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import org.json.JSONObject;

/**
 * One homework from the Today/Previous tabs, passed as an Event in the "data" extra (its start
 * date as year-month-day, its url as the image), and reports it as viewed.
 */
public class HomeWorkCoreDetailActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    /**
     * The homework's id, start date, title, description and image URL are read from this Event.
     */
    Event homework;
    ImageView imgv_back, imgv_photo;
    TextView txt_title, txt_title_main, txt_date, txt_desc_value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_core_detail);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
        // Sent once when online, never retried, as the note and remark details do.
        if (Utility.isNetworkAvailable(context)) {
            viewHomeworkApi();
        }
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // This must be set before setData and viewHomeworkApi, which both read from it.
        homework = (Event) getIntent().getSerializableExtra("data");
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        imgv_photo = (ImageView) findViewById(R.id.imgv_photo);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title_main = (TextView) findViewById(R.id.txt_title_main);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_desc_value = (TextView) findViewById(R.id.txt_desc_value);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.Homework));
        txt_title_main.setText(homework.getTitle());
        // The start date arrives as year-month-day, so it is passed through setDateMainFormate for
        // display.
        txt_date.setText(Utility.setDateMainFormate(homework.getStartDate()));
        txt_desc_value.setText(homework.getDescription());
        // An empty image URL hides the photo view, so no load is started.
        if (homework.getImage().equals("")) {
            imgv_photo.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(homework.getImage(), imgv_photo, Utility.getImageOptions());
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    // The result is ignored; a missing profile "class" is only printed.
    private void viewHomeworkApi() {
        try {
            // Sends the homework id, the class, the user id and the current time in server format,
            // each as a string. Both callbacks are empty, so the screen never changes because of
            // this call.
            apiServer.viewHomework(new APIResponse() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                }

                @Override
                public void onFailure(String data) {
                }
            }, "" + homework.getId(), appPrefrece.getProfile().getString("class"), "" + appPrefrece.getUserId(), "" + Utility.getCurrentDateTimeServerFormate());
        } catch (Exception e) {
            // This catches any Exception, including a JSONException when the profile has no
            // "class", in which case no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // This closes this screen first, then calls Utility.gotoBack.
        super.onBackPressed();
        Utility.gotoBack(context);
    }
}
