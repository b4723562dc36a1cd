/*
 * Shows one remark passed in the launching intent under "remark". The date, title, description,
 * class and teacher come from its getters, while the student's name, roll and GR numbers and photo
 * are parsed from a JSON string the remark carries. onCreate runs initialize, setView, setData,
 * setListener and setColor in that order, because setData reads the remark and image loader set up
 * in initialize and writes into the views found in setView. When the network is available it then
 * sends viewRemarkApi, whose success and failure callbacks do nothing. Both the back icon and
 * system back leave through onBackPressed, which then calls Utility.gotoBack.
 */
package com.lorvivo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorvivo.R;
import com.lorvivo.api.APIResponse;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.CricularData;
import com.lorvivo.model.StudentListData;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RemarksDetailActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    ImageView imgv_back, imgv_next;
    LinearLayout ll_main_student;
    TextView txt_cls_value, txt_gvnby_value, txt_app, txt_cls_title, txt_name, txt_roll_no, txt_gr_no, txt_desc_title, txt_desc_value, txt_title, txt_title_main, txt_gvnby_title;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ArrayList<StudentListData> arrayListMain = new ArrayList<>();
    CricularData remark;
    ImageLoader imageLoader;
    CircleImageView imgv_profile;
    JSONObject jsonObject;
    /**
     * Defaults to true and is overwritten from the intent in initialize; true labels the badge as
     * an application and false labels it as a complaint, each with its own colour.
     */
    boolean is_apprivation = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks_detail);

        initialize();
        setView();
        setData();
        setListener();
        setColor();

        // When offline the request is skipped without any message, while the details are already
        // on screen.
        if (Utility.isNetworkAvailable(context)) {
            viewRemarkApi();
        }
    }

    private void initialize() {
        context = RemarksDetailActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // setData dereferences remark without a check, so the launching intent must carry this
        // extra.
        remark = (CricularData) getIntent().getSerializableExtra("remark");
        is_apprivation = getIntent().getBooleanExtra("is_apprivation", true);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        txt_title_main = (TextView) findViewById(R.id.txt_title_main);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_app = (TextView) findViewById(R.id.txt_app);
        txt_desc_title = (TextView) findViewById(R.id.txt_desc_title);
        txt_desc_value = (TextView) findViewById(R.id.txt_desc_value);
        txt_cls_value = (TextView) findViewById(R.id.txt_cls_value);
        txt_cls_title = (TextView) findViewById(R.id.txt_cls_title);
        txt_gvnby_value = (TextView) findViewById(R.id.txt_gvnby_value);
        txt_gvnby_title = (TextView) findViewById(R.id.txt_gvnby_title);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_roll_no = (TextView) findViewById(R.id.txt_roll_no);
        txt_gr_no = (TextView) findViewById(R.id.txt_gr_no);
        imgv_profile = (CircleImageView) findViewById(R.id.imgv_profile);
        imgv_next = (ImageView) findViewById(R.id.imgv_next);
        ll_main_student = (LinearLayout) findViewById(R.id.ll_main_student);

        // Adds a top padding of the _10sdp dimension and a transparent background to the student
        // block on this screen.
        ll_main_student.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen._10sdp), 0, 0);
        ll_main_student.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    }

    private void setData() {
        try {
            jsonObject = new JSONObject(remark.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
            // Without the student's JSON, the student's fields below stay empty.
            jsonObject = new JSONObject();
        }
        // The next arrow in the shared student block is hidden because this screen leads nowhere
        // further.
        imgv_next.setVisibility(View.GONE);
        if (is_apprivation) {
            txt_app.setText(context.getResources().getString(R.string.application));
            txt_app.setBackgroundColor(context.getResources().getColor(R.color.online_font));
        } else {
            txt_app.setText(context.getResources().getString(R.string.complaints));
            txt_app.setBackgroundColor(context.getResources().getColor(R.color.events));
        }
        txt_title.setText(remark.getDate());
        txt_title_main.setText(remark.getTitle());
        txt_desc_value.setText(remark.getDesription());
        txt_cls_value.setText(remark.getStd());
        txt_gvnby_value.setText(remark.getTeacher_name());
        // All four lookups share one try, so the first missing key stops the later lines; for
        // example, a missing "roll_number" leaves the name shown but the roll, GR number and photo
        // unset.
        try {
            txt_name.setText(jsonObject.getString("name") + " " + jsonObject.getString("surname"));
            txt_roll_no.setText(context.getResources().getString(R.string.Roll_No) + " : " + jsonObject.getString("roll_number"));
            txt_gr_no.setText(context.getResources().getString(R.string.g_r_nmbr) + " : " + jsonObject.getString("gr_number"));
            imageLoader.displayImage(jsonObject.getString("photo"), imgv_profile, Utility.getProfileImageOptions());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void setListener() {
        imgv_back.setOnClickListener(this);
    }

    /**
     * Sends the remark id, the stored user id and the current date-time in the server format, each
     * turned into a string with "" +; the response is not used.
     */
    private void viewRemarkApi() {
        try {
            apiServer.viewRemark(new APIResponse() {
                @Override
                public void onSuccess(JSONObject jo) {
                }

                @Override
                public void onFailure(String msg) {
                }
            }, "" + remark.getId(), "" + appPrefrece.getUserId(), "" + Utility.getCurrentDateTimeServerFormate());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setColor() {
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
        // Utility.gotoBack runs after the default back handling.
        super.onBackPressed();
        Utility.gotoBack(context);
    }

}
