/*
 * Fetches the subjects that have homework for the profile's class and shows their names in a grid.
 * The same fetch fills two parallel lists: homeworks holds the Homework objects that are passed on
 * to the detail screen, and subjects holds the names the ArrayAdapter shows. A tap uses the grid
 * position to index homeworks. Failures open a retry dialog that checks the network again. Back
 * always goes to the dashboard.
 */
package com.lorvivo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.api.APIResponseArray;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.Homework;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subjects of the profile's class. A tap opens HomeworkDetailActivity with that Homework as
 * "obj".
 */
public class HomeworkActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    ImageView imgv_back;
    TextView txt_title, txt_no_data;
    GridView grid_subject;
    /**
     * Index i here always matches index i in subjects, because both lists are cleared and appended
     * together in getSubjects.
     */
    ArrayList<Homework> homeworks = new ArrayList<>();
    // Subject names in the same order as homeworks, shown by the adapter.
    ArrayList<String> subjects = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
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
        // Each subject name is placed in the txt_subject view of a row_homework_subject row. The
        // adapter reads the subjects list directly, so it only needs a notify after that list
        // changes.
        adapter = new ArrayAdapter<>(context, R.layout.row_homework_subject, R.id.txt_subject, subjects);
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        grid_subject = (GridView) findViewById(R.id.grid_subject);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.Homework));
        grid_subject.setAdapter(adapter);
        if (Utility.isNetworkAvailable(context)) {
            getSubjects();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        grid_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, HomeworkDetailActivity.class);
                // The grid position i indexes homeworks, which works only because the grid shows
                // subjects in the same order.
                intent.putExtra("obj", homeworks.get(i));
                startActivity(intent);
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
        // Also reached from a notification, so back always goes to the dashboard.
        startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Finishing keeps this screen from staying open when no dashboard was below it, where
        // CLEAR_TOP would clear nothing.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    private void getSubjects() {
        pd = Utility.showProgressDialog(context);
        try {
            apiServer.getHomeworkByClass(new APIResponseArray() {
                @Override
                public void onSuccessArray(JSONArray array) {
                    Utility.dismissProgressDialog(pd);
                    homeworks.clear();
                    // Both lists are cleared together so that they stay the same length.
                    subjects.clear();
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            homeworks.add(new Homework(jsonObject.getString("subject"), jsonObject.getString("subject_id")));
                            subjects.add(jsonObject.getString("subject"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                    // The empty view is also shown when the first entry fails to parse.
                    txt_no_data.setVisibility(homeworks.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFailureArray(String message) {
                    Utility.dismissProgressDialog(pd);
                    errDialogTryAgain(0, false);
                }
            }, appPrefrece.getProfile().getString("class"));
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing "class" in the profile throws before getHomeworkByClass is called, so no
            // callback will dismiss the progress dialog; this line does it instead, and no retry
            // dialog opens.
            Utility.dismissProgressDialog(pd);
        }
    }

    /**
     * OK closes the dialog. Try again checks the network again and either calls getSubjects or
     * opens a new dialog with the network message, passing count along unchanged.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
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
                    getSubjects();
                } else
                    errDialogTryAgain(count, true);
            }
        });
        builder.show();
    }
}
