/*
 * Lists the courses for the class stored in the user's profile and opens a course's detail screen
 * on tap. setData attaches a CourseListAdapter over the courses list and then requests the list,
 * or opens the retry dialog when offline. Each course in a successful response is wrapped in a
 * JsonDataList together with a comma-joined string of its class names. A tapped row passes its
 * course JSON to CourseDetailActivity as the "data" extra, which that screen parses into its
 * header and chapter request.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.adaptor.CourseListAdapter;
import com.lorvivo.api.APIResponse;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.JsonDataList;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseListActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;

    /**
     * Shared with courseListAdapter, so it is only changed in place and the adapter is notified
     * after it is refilled.
     */
    ArrayList<JsonDataList> courses=new ArrayList<>();
    TextView txt_no_data;
    ImageView imgv_back;
    ProgressDialog pd;
    CourseListAdapter courseListAdapter;
    ListView lst_student;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);

        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = CourseListActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(CourseListActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
    }

    private void setView() {
        lst_student = findViewById(R.id.lst_student);
        imgv_back = findViewById(R.id.imgv_back);
        txt_no_data = findViewById(R.id.txt_no_data);
    }

    private void setData() {

        // Attached empty before the request; the response fills courses in place.
        courseListAdapter = new CourseListAdapter(context, courses);
        lst_student.setAdapter(courseListAdapter);

        if (Utility.isNetworkAvailable(context)) {
            getCourseList();
        } else {
            errDialogTryAgain(1, true);
        }

    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);

        lst_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent(context, CourseDetailActivity.class);
                    // position indexes courses, the list the adapter shows, and the course's JSON
                    // travels as text because CourseDetailActivity rebuilds a JSONObject from the
                    // "data" extra.
                    intent.putExtra("data",courses.get(position).getJsonObject().toString());
                    startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    private void getCourseList() {
        // Cleared first so a Try again does not list each course twice.
        courses.clear();

        pd = Utility.showProgressDialog(context);
        try {
            apiServer.getCourselist(new APIResponse() {
                @Override
                public void onSuccess(JSONObject object){

                    try{
                        if (object.getString("type").equals("success")) {
                            // data is looked up again on every pass; a missing key throws and ends
                            // in the catch.
                            for(int i=0;i<object.getJSONArray("data").length();i++){
                                JSONObject jsonObject=object.getJSONArray("data").getJSONObject(i);
                                // comma-separated names of the classes the course belongs to
                                String classStr="";
                                // Joins class names with commas and no spaces, e.g. names 7A and
                                // 7B give "7A,7B"; a course with an empty classRecord gets an
                                // empty string.
                                for(int j=0;j<jsonObject.getJSONArray("classRecord").length();j++){
                                    if(classStr.equals(""))
                                        classStr=classStr+jsonObject.getJSONArray("classRecord").getJSONObject(j).getString("name");
                                    else
                                        classStr=classStr+ ","+jsonObject.getJSONArray("classRecord").getJSONObject(j).getString("name");
                                }
                               courses.add(new JsonDataList(jsonObject,classStr));
                            }

                            // Notified once after all rows are added.
                            courseListAdapter.notifyDataSetChanged();

                        }else{
                            // Unsuccessful responses leave courses empty, so the check below shows
                            // this message in place of the list.
                            txt_no_data.setText(object.getString("message"));
                        }

                        if(courses.size()==0){
                            txt_no_data.setVisibility(View.VISIBLE);
                            lst_student.setVisibility(View.GONE);
                        }else {
                            txt_no_data.setVisibility(View.GONE);
                            lst_student.setVisibility(View.VISIBLE);
                        }
                        Utility.dismissProgressDialog(pd);
                    }catch (JSONException e) {
                        // Courses parsed before the failure stay in the list until the next
                        // request clears them.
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
            }, appPrefrece.getProfile().getString("class"));
        }catch (Exception e){
            // Reached when the profile has no "class" key, since it is read while building the
            // call; no request is sent and only the progress dialog is closed.
            e.printStackTrace();
            Utility.dismissProgressDialog(pd);
        }
    }

    private void setColor() {
        // A transparent footer hides the default drawable shown when the list is pulled past its
        // end.
        lst_student.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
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
        // No super call; Utility.gotoBack handles leaving.
        Utility.gotoBack(context);
    }


    /**
     * Same retry dialog as the other screens. Try again reruns getCourseList, or shows this
     * dialog again while offline.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));

        // Only the two buttons close the dialog.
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
                            getCourseList();
                        } else {
                            // Still offline, so the repeated dialog shows the network message with
                            // the same count.
                            errDialogTryAgain(count, true);
                        }
                    }
                });
        builder.show();
    }

}
