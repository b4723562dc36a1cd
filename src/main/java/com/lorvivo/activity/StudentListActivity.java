/*
 * Loads the profile of every student id stored as a comma-separated list in preferences, one
 * request at a time, and shows them in a list. Tapping a row makes that student the current user
 * and restarts the app at MainActivity. onCreate runs initialize, setView, setData and setLitionar
 * in that order, because the id array, views and adapter must exist before the first fetch or
 * listener uses them. Each successful response adds one row to arrayList and then asks for the
 * next id. Only after the last id is the adapter refreshed and the whole list saved back to
 * preferences as JSON, and any failure stops the chain and offers a retry from the first id.
 */
package com.lorvivo.activity;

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

import com.google.gson.Gson;
import com.lorvivo.R;
import com.lorvivo.adaptor.StudentListAdapter;
import com.lorvivo.api.APIResponseArray;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.StudentListData;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentListActivity extends BaseActivity implements View.OnClickListener {
    ListView lst_student;
    APIServer apiServer;
    ImageView imgv_back;
    Context context;
    ProgressDialog pd;
    StudentListAdapter studentListAdapter;
    /**
     * Rows backing the adapter. The adapter is given this same list object, so rows added here
     * appear after notifyDataSetChanged.
     */
    ArrayList<StudentListData> arrayList = new ArrayList<>();
    AppPrefrece appPrefrece;
    /**
     * Student ids from preferences. getUserProfile walks this array by index, and its length
     * decides when the chain ends.
     */
    String[] ids;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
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
        // Splitting on commas alone keeps any spaces around an id, which is why each id is trimmed
        // before it is sent.
        ids = appPrefrece.getMultiStudId().split(",");
    }


    private void setView() {
        lst_student = (ListView) findViewById(R.id.lst_student);
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
    }

    private void setData() {
        studentListAdapter = new StudentListAdapter(context, arrayList);
        lst_student.setAdapter(studentListAdapter);
        // With no network nothing is requested, and the dialog offers a retry with the network
        // message.
        if (Utility.isNetworkAvailable(context)) {
           getStudentList();
        } else errDialogTryAgain(0, true);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        lst_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                appPrefrece.setLogin(false);
                // The chosen student's id becomes the stored user id before MainActivity starts.
                appPrefrece.setUserId(arrayList.get(position).getStudentId());
                Intent intent = new Intent(context, MainActivity.class);
                // These flags clear the whole task, so MainActivity becomes the only screen and
                // back from it does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                finish();
            }
        });
    }

    private void setColor() {
        lst_student.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back){
            onBackPressed();
        }
    }

    private void getStudentList(){
        // A retry starts again at the first id, so the students loaded before are dropped first.
        arrayList.clear();
        getUserProfile(0);
    }

    /**
     * Fetches the profile for ids[index] and, on success, calls itself with index + 1 from inside
     * the callback. Requests therefore run strictly one after another, and rows keep the order of
     * the ids. Each call shows a new progress dialog, so the previous one is dismissed before the
     * next call.
     */
    private void getUserProfile(final int index){
        pd = Utility.showProgressDialog(context);
        apiServer.getProfile(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray array) {
                try {
                    appPrefrece.setProfile(array.getJSONObject(0));
                    JSONObject object = array.getJSONObject(0);
                    // getString throws JSONException if any key is absent. The catch below then
                    // closes the dialog and offers try again. studentId fills two constructor
                    // slots.
                    arrayList.add(new StudentListData(object.getString("studentId"),object.getString("photo"),object.getString("surname"),
                            object.getString("name"),object.getString("gr_number"),object.getString("roll_number"),object.getString("date_of_birth"),
                            object.getString("class"),object.getString("gender"),object.getString("cast"),object.getString("father_name"),object.getString("mother_name"),object.getString("address"),object.getString("user_id"),object.getString("transportation_id"),
                            object.getString("studentId"),object.getString("standard"),object.getString("division"),object.getString("stream"),object.getString("email"),
                            object.getString("mobile"),object.getString("vehicle_no"),object.getString("registration_no"),object.getString("route"),
                            object.getString("pickup_time"),object.getString("drop_time"),object.getString("driver_name"),object.getString("driver_mobilenumber"),
                            object.getString("teacher_name"),object.getString("teacher_id")));

                    // Worked example: with ids 12,15,20 the length is 3. Indexes 0 and 1 pass 2 >
                    // index and fetch the next id, while index 2 fails the test and finishes the
                    // list.
                    if(ids.length -1 > index){
                        Utility.dismissProgressDialog(pd);
                        getUserProfile(index + 1);
                    }else {
                        // The list is drawn and saved only once, after the last profile, so a
                        // failure midway saves nothing.
                        studentListAdapter.notifyDataSetChanged();
                        appPrefrece.setMultipleProfile(new Gson().toJson(arrayList));
                        Utility.dismissProgressDialog(pd);
                    }
                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                    // A retry restarts from index 0 and clears the rows gathered so far.
                    errDialogTryAgain(0, false);
                }
            }

            @Override
            public void onFailureArray(String message) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);
            }
        }, ids[index].trim());
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Try again reruns the whole list fetch if the network is up, and otherwise shows this dialog
     * again with the network message. The dialog can't be cancelled, so one of the buttons must be
     * tapped.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    getStudentList();
                } else
                    errDialogTryAgain(count, true);
            }
        });
        builder.show();
    }
}
