/*
 * Shows one local picture under a title bar. onCreate runs initialize, setView, setData,
 * setLitionar and setColor in that order, because each later step uses the context or views that
 * an earlier one set. setData reads the "data" extra as a file path, shows the file name as the
 * title and hands the path, as a file URI, to the shared ImageLoader. The back icon and the system
 * back key both leave through onBackPressed.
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

/**
 * Shows a downloaded note picture; the "data" extra is its local path.
 */
public class OpenDocActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in initialize; the later steps read resources and colors through it.
     */
    Context context;
    ImageView imgv_back, imgv_doc;
    TextView txt_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_doc);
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
        imgv_doc = (ImageView) findViewById(R.id.imgv_doc);
    }

    private void setData() {
        String path = getIntent().getStringExtra("data");
        // The title comes from the same path that is loaded below, so title and picture always
        // match.
        txt_title.setText(Utility.getFileNameFromUrl(path));
        // Image Loader scales the picture down to the view, which a camera photo needs.
        ImageLoader.getInstance().displayImage("file://" + path, imgv_doc, Utility.getImageOptions());
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so clicks from any other view do nothing.
        if (v == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes the activity first; Utility.gotoBack then runs with the
        // same context.
        super.onBackPressed();
        Utility.gotoBack(context);
    }
}
