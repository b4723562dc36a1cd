/*
 * Shows one event passed in by the previous screen, with no network call. setData fills the title,
 * the start and end lines, the description and the creator, then either loads the photo through
 * ImageLoader or hides the photo view. Back closes this screen and then calls Utility.gotoBack.
 */
package com.lorvivo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.global.Utility;
import com.lorvivo.model.Event;

/**
 * One event from EventsActivity, passed as the "event" extra. Its dates arrive already formatted.
 */
public class EventDetailActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    Event event;
    ImageView imgv_back, imgv_photo;
    TextView txt_title, txt_event_title, txt_start, txt_end, txt_desc_value, txt_created_by;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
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
        // This must be read before setData runs, because every field shown there comes from it.
        event = (Event) getIntent().getSerializableExtra("event");
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        imgv_photo = (ImageView) findViewById(R.id.imgv_photo);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_event_title = (TextView) findViewById(R.id.txt_event_title);
        txt_start = (TextView) findViewById(R.id.txt_start);
        txt_end = (TextView) findViewById(R.id.txt_end);
        txt_desc_value = (TextView) findViewById(R.id.txt_desc_value);
        txt_created_by = (TextView) findViewById(R.id.txt_created_by);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.DailyEvents));
        txt_event_title.setText(event.getTitle());
        // The date and time are joined with two spaces, so a start date D and a start time T show
        // as "D  T". The end line is built the same way.
        txt_start.setText(event.getStartDate() + "  " + event.getStartTime());
        txt_end.setText(event.getEndDate() + "  " + event.getEndTime());
        txt_desc_value.setText(event.getDescription());
        txt_created_by.setText(event.getCreatedBy());
        // An event without a photo sends "".
        if (event.getImage().equals("")) {
            imgv_photo.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(event.getImage(), imgv_photo, Utility.getImageOptions());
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
    public void onBackPressed() {
        // Unlike the list screens, this returns to whatever screen is below instead of restarting
        // the dashboard.
        super.onBackPressed();
        Utility.gotoBack(context);
    }
}
