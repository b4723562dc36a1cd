/*
 * Loads the circulars for the class stored in the user's profile and shows them in a list that the
 * search box narrows as the user types. onCreate calls its steps in order: build the adapter
 * around the circulars list, find the views, bind the adapter and start the fetch (or show the
 * offline dialog), then wire the listeners and tint the icons. The fetch callback rebuilds
 * circulars in place, refreshes the adapter, re-applies any search text and shows the empty
 * message when nothing arrived. Every failure ends in the same retry dialog, which checks the
 * network again before fetching.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.adaptor.CricularAdapter;
import com.lorvivo.api.APIResponseArray;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.CricularData;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The circulars of the profile's class, filtered by title as the user types in edt_search.
 */
public class CircularsActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    ImageView imgv_back;
    TextView txt_title, txt_no_data;
    EditText edt_search;
    ListView lstv_circular;
    CricularAdapter cricularAdapter;
    // The adapter keeps this instance as its full list, so it is filled in place.
    ArrayList<CricularData> circulars = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circulars);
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
        // Built before setData binds it to the list, and it is given the same list instance that
        // getCirculars later clears and refills.
        cricularAdapter = new CricularAdapter(context, circulars);
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        edt_search = (EditText) findViewById(R.id.edt_search);
        lstv_circular = (ListView) findViewById(R.id.lstv_circular);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.circular_title));
        lstv_circular.setAdapter(cricularAdapter);
        // The network is checked once here; when offline, no request is sent and the dialog opens
        // with the network message (isNetwork true).
        if (Utility.isNetworkAvailable(context)) {
            getCirculars();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit passes the whole current text to the adapter's filter, including an
                // empty text after the last character is deleted.
                cricularAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
        lstv_circular.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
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
        // Finishing keeps this screen from staying open when no dashboard was below it in the
        // task, where CLEAR_TOP would have nothing to clear.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    private void getCirculars() {
        // Kept in a field so that either callback can dismiss it.
        pd = Utility.showProgressDialog(context);
        try {
            apiServer.getcircular(new APIResponseArray() {
                @Override
                public void onSuccessArray(JSONArray array) {
                    Utility.dismissProgressDialog(pd);
                    // Cleared before refilling, so a retry replaces the rows instead of adding to
                    // them.
                    circulars.clear();
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // The date is reformatted with setDateMainFormate, the third and
                            // seventh arguments are empty strings, and the last one is the raw
                            // JSON object as text.
                            circulars.add(new CricularData(jsonObject.getString("id"), jsonObject.getString("title"), "",
                                    Utility.setDateMainFormate(jsonObject.getString("date")), jsonObject.getString("description"),
                                    jsonObject.getString("image"), "", jsonObject.toString()));
                        }
                    } catch (JSONException e) {
                        // A bad entry ends the loop: if the third object has no "image", the first
                        // two rows stay and are shown.
                        e.printStackTrace();
                    }
                    cricularAdapter.notifyDataSetChanged();
                    // Re-applies search text restored on re-creation to the new rows.
                    if (edt_search.length() > 0)
                        cricularAdapter.getFilter().filter(edt_search.getText());
                    // This is also shown when the first entry fails to parse, because the list is
                    // then empty.
                    txt_no_data.setVisibility(circulars.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFailureArray(String message) {
                    Utility.dismissProgressDialog(pd);
                    // A server failure uses isNetwork false, so the dialog shows the
                    // try_again_server message.
                    errDialogTryAgain(0, false);
                }
            }, appPrefrece.getProfile().getString("class"));
        } catch (JSONException e) {
            e.printStackTrace();
            // The class is read from the profile before getcircular is called, so if reading it
            // throws, no request is made and neither callback runs; without this line the progress
            // dialog would stay open.
            Utility.dismissProgressDialog(pd);
        }
    }

    /**
     * Builds the retry dialog. OK only closes it, leaving the screen as it is. Try again closes it
     * and checks the network again: online it fetches, offline it opens a new dialog with the
     * network message. count is passed on to that new dialog unchanged.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        // Not cancelable, so the dialog closes only through one of its two buttons.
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
                    getCirculars();
                } else
                    errDialogTryAgain(count, true);
            }
        });
        builder.show();
    }
}
