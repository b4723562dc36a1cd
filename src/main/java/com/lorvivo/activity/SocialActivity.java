/*
 * Lists the titles from the social_titles string array, one row_social row each, and opens
 * WebviewActivity on the URL at the same index of social_urls when a row is tapped. The two arrays
 * are matched only by position, so they must keep the same length and order; a title past the last
 * URL would throw ArrayIndexOutOfBoundsException on tap. onCreate runs initialize, setView,
 * setData, setLitionar and setColor in that order, because the later steps use the context and
 * views set by the earlier ones.
 */
package com.lorvivo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.global.Utility;

/**
 * The school's pages (res/values/arrays_social.xml); a tap opens the page in WebviewActivity.
 */
public class SocialActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    ImageView imgv_back;
    TextView txt_title;
    ListView lstv_social;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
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
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        lstv_social = (ListView) findViewById(R.id.lstv_social);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.social_title));
        // This ArrayAdapter constructor takes only a layout and no field id, so row_social must
        // have a TextView as its root, and each string is written into it.
        lstv_social.setAdapter(new ArrayAdapter<>(context, R.layout.row_social,
                context.getResources().getStringArray(R.array.social_titles)));
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        lstv_social.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, WebviewActivity.class);
                // Position i of the list is position i of the titles, so tapping the third row (i
                // = 2) sends social_urls[2]; the array is read again on every tap.
                intent.putExtra("url", context.getResources().getStringArray(R.array.social_urls)[i]);
                startActivity(intent);
                // The slide-in animation replaces the default transition for the screen being
                // opened.
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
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
    public void onBackPressed() {
        // Runs for both the back icon and the system back key, so the same exit transition is used
        // either way.
        super.onBackPressed();
        Utility.gotoBack(context);
    }
}
