/*
 * Shows one lesson as an expandable list of two groups built from the JSON string passed in the
 * "data" extra. setData adds a first group with the lesson's own title and description and no
 * media. It then takes the lessonRecord entry at index "position" and adds a second group holding
 * that record's images and videos. The adapter is attached even when parsing fails, so the list
 * shows whatever groups were added before the exception.
 */
package com.lorvivo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.adaptor.LessonDetailListAdapter;
import com.lorvivo.adaptor.LessonMediaData;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.LessonDetail;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonDetailActivity extends BaseActivity implements View.OnClickListener{
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;


    /**
     * Group order follows insertion: the lesson itself first, then the selected record.
     */
    ArrayList<LessonDetail> lessonDetails=new ArrayList<>();

    /**
     * Index into the "lessonRecord" array; 0 when the extra is absent.
     */
    int position=0;
    JSONObject jsonObjectMain;

    // UI
    ImageView imgv_back;
    ExpandableListView expnd_lstv;
    TextView txt_no_data,txt_title;


    // Dilog
    ProgressDialog pd;
    LessonDetailListAdapter lessonDetailListAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);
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
        apiServer=new APIServer(context);
        appPrefrece=new AppPrefrece(context);


    }

    private void setView() {
        expnd_lstv = (ExpandableListView) findViewById(R.id.expnd_lstv);
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        txt_title = (TextView) findViewById(R.id.txt_title);
    }

    private void setData() {

        try {

            jsonObjectMain=new JSONObject(getIntent().getStringExtra("data"));
            position=getIntent().getIntExtra("position",0);
            txt_title.setText(getIntent().getStringExtra("title"));

            ArrayList<LessonMediaData> lessonMediaDatas=new ArrayList<>();
            // The first group carries an empty media list, so it shows only text.
            lessonDetails.add(new LessonDetail("",jsonObjectMain.getString("title"),jsonObjectMain.getString("description"),lessonMediaDatas));

            // An index beyond the array throws JSONException, which is caught below and leaves
            // only the first group.
            JSONObject jsonObject=jsonObjectMain.getJSONArray("lessonRecord").getJSONObject(position);

            ArrayList<LessonMediaData> lessonMediaDataArrayList=new ArrayList<>();
            // Images are added before videos, so each media list holds all images first and then
            // all videos.
            for(int i=0;i<jsonObject.getJSONArray("image").length();i++){
                lessonMediaDataArrayList.add(new LessonMediaData(jsonObject.getJSONArray("image").getJSONObject(i).getString("file_name"),"image"));
            }

            for(int i=0;i<jsonObject.getJSONArray("video").length();i++){
                // The URL only needs to contain "vimeo" anywhere to be tagged "vimeo"; every other
                // video is tagged "video".
                if(jsonObject.getJSONArray("video").getJSONObject(i).getString("video").contains("vimeo")){
                    lessonMediaDataArrayList.add(new LessonMediaData(jsonObject.getJSONArray("video").getJSONObject(i).getString("video"),"vimeo"));
                }else {
                    lessonMediaDataArrayList.add(new LessonMediaData(jsonObject.getJSONArray("video").getJSONObject(i).getString("video"),"video"));
                }
            }

            lessonDetails.add(new LessonDetail("",jsonObject.getString("title"),jsonObject.getString("description"),lessonMediaDataArrayList));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Created outside the try block, so the list gets an adapter even after a parse failure.
        lessonDetailListAdapter=new LessonDetailListAdapter(context,lessonDetails);

        expnd_lstv.setAdapter(lessonDetailListAdapter);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {

        // Makes the area shown when the list is over-scrolled past its end transparent.
        expnd_lstv.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));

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
        Utility.gotoBack(context);
    }

}
