/*
 * Shows one course's subject, title, chapter and lesson counts, and its chapters as an expandable
 * list. The course arrives as a JSON string in the "data" extra; setData parses it into
 * jsonObjectMain, fills the header, attaches the adapter over jsonObjectArrayList and fetches the
 * chapters by the course's "id". On success each entry of the first data element's "chapteRecord"
 * array is added to that list, the adapter is refreshed and every group expanded. Tapping a child
 * opens LessonDetailActivity with the course title, the tapped chapter's JSON and the child
 * position.
 */
package com.lorvivo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.adaptor.CourseDetailListAdapter;
import com.lorvivo.api.APIResponse;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;

    JSONObject jsonObjectMain;
    /**
     * The same list object is handed to the adapter, so it is changed in place with clear and add
     * and never reassigned; the adapter is notified after each fill.
     */
    ArrayList<JSONObject> jsonObjectArrayList=new ArrayList<>();
    TextView txt_title, txt_no_data,txt_chapter,txt_chapter_title,txt_lession,txt_lession_title,txt_subject;
    ImageView imgv_back;
    ProgressDialog pd;
    CourseDetailListAdapter courseDetailListAdapter;
    ExpandableListView expnd_lstv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);

        // initialize sets context before setData reads resources and the network state, and
        // setView must bind the views before setData fills them.
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = CourseDetailActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(CourseDetailActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
    }

    private void setView() {
        expnd_lstv = findViewById(R.id.expnd_lstv);
        imgv_back = findViewById(R.id.imgv_back);
        txt_no_data = findViewById(R.id.txt_no_data);
        txt_title = findViewById(R.id.txt_title);
        txt_chapter=findViewById(R.id.txt_chapter);
        txt_chapter_title=findViewById(R.id.txt_chapter_title);
        txt_lession=findViewById(R.id.txt_lession);
        txt_lession_title=findViewById(R.id.txt_lession_title);
        txt_subject=findViewById(R.id.txt_subject);
    }

    private void setData() {
        try {
            // If the extra is not valid JSON or a header key is missing, the JSONException skips
            // the rest of the header, but the adapter and request below still run.
            jsonObjectMain=new JSONObject(getIntent().getStringExtra("data"));
            txt_subject.setText(jsonObjectMain.getString("subjectName"));
            txt_title.setText(jsonObjectMain.getString("title"));

            // A zero count hides number and label with INVISIBLE, which keeps their space in the
            // layout; above one the plural label is used, so 3 shows "3" with Chapters and 1 shows
            // "1" with Chapter.
            if(jsonObjectMain.getInt("totalChapter")==0){
                txt_chapter.setVisibility(View.INVISIBLE);
                txt_chapter_title.setVisibility(View.INVISIBLE);
            }else {
                txt_chapter.setVisibility(View.VISIBLE);
                txt_chapter_title.setVisibility(View.VISIBLE);
                // Concatenating with an empty string passes text; setText with a bare int would
                // treat it as a string resource id.
                txt_chapter.setText(""+jsonObjectMain.getInt("totalChapter"));
              if(jsonObjectMain.getInt("totalChapter")>1)
                  txt_chapter_title.setText(context.getResources().getString(R.string.Chapters));
              else
                  txt_chapter_title.setText(context.getResources().getString(R.string.Chapter));
            }

            // Same rule for lessons, read from the "totalLession" key.
            if(jsonObjectMain.getInt("totalLession")==0){
                txt_lession.setVisibility(View.INVISIBLE);
                txt_lession_title.setVisibility(View.INVISIBLE);
            }else {
                txt_lession.setVisibility(View.VISIBLE);
                txt_lession_title.setVisibility(View.VISIBLE);
                txt_lession.setText(""+jsonObjectMain.getInt("totalLession"));
                if(jsonObjectMain.getInt("totalLession")>1)
                    txt_lession_title.setText(context.getResources().getString(R.string.Lessons));
                else
                    txt_lession_title.setText(context.getResources().getString(R.string.Lesson));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Attached while the list is still empty; the response only fills the list and notifies
        // the adapter.
        courseDetailListAdapter = new CourseDetailListAdapter(context, jsonObjectArrayList);
        expnd_lstv.setAdapter(courseDetailListAdapter);

        if (Utility.isNetworkAvailable(context)) {
            getCourseDetail();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);

        expnd_lstv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                Intent intent = new Intent(context, LessonDetailActivity.class);
                intent.putExtra("title", txt_title.getText().toString());
                // groupPosition is used as an index into jsonObjectArrayList, the list the adapter
                // was built on, so the whole chapter object is passed as text.
                intent.putExtra("data", jsonObjectArrayList.get(groupPosition).toString());
                intent.putExtra("position", childPosition);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                // False reports the click as not handled to the list view.
                return false;
            }
        });
    }

    public void getCourseDetail() {
        // Cleared before each request so a Try again does not append the chapters a second time.
        jsonObjectArrayList.clear();

        pd = Utility.showProgressDialog(context);
        try {
            apiServer.getCourseDetail(new APIResponse() {
                @Override
                public void onSuccess(JSONObject object){

                    try{
                        // Any other type leaves the list empty and shows the server's message in
                        // txt_no_data through the check below.
                        if (object.getString("type").equals("success")) {
                            // Only the first element of data is read; an empty data array or a
                            // missing chapteRecord throws and ends in the catch below.
                            JSONArray jsonArray=object.getJSONArray("data").getJSONObject(0).getJSONArray("chapteRecord");

                            for(int i=0;i<jsonArray.length();i++){
                                jsonObjectArrayList.add(jsonArray.getJSONObject(i));
                            }

                            courseDetailListAdapter.notifyDataSetChanged();

                            // Expands every group after the refresh, so the group count already
                            // reflects the new chapters.
                            for (int i = 0; i < courseDetailListAdapter.getGroupCount(); i++) {
                                expnd_lstv.expandGroup(i);
                            }
                        }else{
                            txt_no_data.setText(object.getString("message"));
                        }

                        // An empty result, from a non-success type or an empty chapter array,
                        // swaps the list for txt_no_data.
                        if(jsonObjectArrayList.size()==0){
                            txt_no_data.setVisibility(View.VISIBLE);
                            expnd_lstv.setVisibility(View.GONE);
                        }else {
                            txt_no_data.setVisibility(View.GONE);
                            expnd_lstv.setVisibility(View.VISIBLE);
                        }
                        Utility.dismissProgressDialog(pd);
                    }catch (JSONException e) {
                        e.printStackTrace();
                        Utility.dismissProgressDialog(pd);
                        errDialogTryAgain(0, false);
                    }

                }
                @Override
                public void onFailure(final String error) {
                    Utility.dismissProgressDialog(pd);
                    errDialogTryAgain(0, false);

                }
            }, jsonObjectMain.getString("id"));
        }catch (Exception e){
            // Catches Exception rather than JSONException, so a null jsonObjectMain after a failed
            // parse in setData also ends here, with no request sent.
            e.printStackTrace();
            Utility.dismissProgressDialog(pd);
        }
    }

    private void setColor() {
        expnd_lstv.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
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
        // Does not call super; leaving the screen is left to Utility.gotoBack.
        Utility.gotoBack(context);
    }


    /**
     * Same non-cancellable alert as the other screens; Try again reruns getCourseDetail when a
     * network is found, else opens a fresh offline dialog with the same count.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));

        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                        dialog.cancel();
                        if (Utility.isNetworkAvailable(context)) {
                            getCourseDetail();
                        } else {
                            errDialogTryAgain(count, true);
                        }
                    }
                });
        builder.show();
    }

}
