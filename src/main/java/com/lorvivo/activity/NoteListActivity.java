/*
 * Loads the current user's notes from the server into a list, and opens a tapped note in
 * NoteDetailActivity with that note's JSON text in the "data" extra. jsonObjectArrayList is shared
 * with NoteListAdapter: the success callback of getNoteList appends to it and then tells the
 * adapter to redraw, and the click handler reads the same list by position. When the device is
 * offline or the request fails, errDialogTryAgain offers a retry that checks the network again
 * before it calls getNoteList.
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
import com.lorvivo.adaptor.NoteListAdapter;
import com.lorvivo.api.APIResponse;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteListActivity extends BaseActivity implements View.OnClickListener {


    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    ImageView imgv_back;
    NoteListAdapter noteListAdapter;
    ListView lst_student;
    TextView txt_no_data;
    /**
     * The backing list handed to the adapter in setData; it is filled in place and never replaced,
     * so the adapter always sees the current contents.
     */
    ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
        if (Utility.isNetworkAvailable(context)) {
            getNoteList();
        } else {
            // When offline at start, the network message is shown and no request is made.
            errDialogTryAgain(0, true);
        }
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
    }

    private void setView() {
        lst_student = (ListView) findViewById(R.id.lst_student);
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
    }

    private void setData() {
        // The adapter is created once here with the empty list; later additions reach it through
        // notifyDataSetChanged.
        noteListAdapter = new NoteListAdapter(context, jsonObjectArrayList);
        lst_student.setAdapter(noteListAdapter);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        lst_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(NoteListActivity.this, NoteDetailActivity.class);
                // Position i indexes the same list the adapter shows, so the detail screen
                // receives the tapped note.
                intent.putExtra("data", jsonObjectArrayList.get(i).toString());
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    private void getNoteList() {
        // The dialog is dismissed in each callback path below: success, JSON error and failure.
        pd = Utility.showProgressDialog(context);
        try {
            apiServer.getNotelist(new APIResponse() {
                                      @Override
                                      public void onSuccess(JSONObject jsonObject) {
                                          try {
                                              // Only a "type" of "sucess" adds notes; any other
                                              // type puts the server's "message" into the no-data
                                              // text instead.
                                              if (jsonObject.getString("type").equals("sucess")) {
                                                  for (int i = 0; i < jsonObject.getJSONArray("notes").length(); i++) {
                                                      // The notes array is looked up again for each index,
                                                      // and each element is appended after any already in
                                                      // the list.
                                                      jsonObjectArrayList.add(jsonObject.getJSONArray("notes").getJSONObject(i));
                                                  }
                                                  noteListAdapter.notifyDataSetChanged();
                                              } else {
                                                  txt_no_data.setText(jsonObject.getString("message"));
                                              }
                                              // An empty list, from zero notes or from a
                                              // non-success type, hides the list and shows the
                                              // no-data text.
                                              if (jsonObjectArrayList.size() == 0) {
                                                  txt_no_data.setVisibility(View.VISIBLE);
                                                  lst_student.setVisibility(View.GONE);
                                              } else {
                                                  txt_no_data.setVisibility(View.GONE);
                                                  lst_student.setVisibility(View.VISIBLE);
                                              }
                                              Utility.dismissProgressDialog(pd);
                                          } catch (JSONException e) {
                                              e.printStackTrace();
                                              Utility.dismissProgressDialog(pd);
                                          }
                                      }

                                      @Override
                                      public void onFailure(String data) {
                                          Utility.dismissProgressDialog(pd);
                                          // A failed request shows the server message variant of
                                          // the dialog, not the network one.
                                          errDialogTryAgain(0, false);

                                      }
                                  }, appPrefrece.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setColor() {
        lst_student.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen; a dashboard below is brought
        // back rather than a second one stacked on it.
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    public void errDialogTryAgain(final int count, final boolean network) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (network) {
            builder.setMessage(context.getResources().getString(R.string.network));
        } else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        // The dialog cannot be cancelled, so the user must pick OK, which only closes it, or Try
        // again.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Try again checks the network again. While still offline it shows the network
                // dialog again, as many times as the user retries.
                if (Utility.isNetworkAvailable(context)) {
                    // With a network, a retry runs the full request again, including a new
                    // progress dialog.
                    getNoteList();
                } else {
                    errDialogTryAgain(count, true);
                }
            }
        });
        builder.show();
    }
}
