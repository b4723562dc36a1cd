/*
 * Fetches the daily quotes and shows them in a list, following the same order of steps as the
 * circulars screen. The reply is an object, not an array: when its "type" is "success", the rows
 * are built from its "data" array; otherwise its "message" becomes the text of the empty view. A
 * request failure opens a retry dialog that checks the network again before fetching. Back always
 * goes to the dashboard.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.adaptor.DailyQuotesAdapter;
import com.lorvivo.api.APIResponse;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.CricularData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The daily quotes from the server, shown through DailyQuotesAdapter.
 */
public class DailyQuotesActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    APIServer apiServer;
    ProgressDialog pd;
    ImageView imgv_back;
    TextView txt_title, txt_no_data;
    ListView lstv_quotes;
    DailyQuotesAdapter dailyQuotesAdapter;
    /**
     * The adapter is given this instance, so getQuotes fills it in place and then notifies the
     * adapter.
     */
    ArrayList<CricularData> quotes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quotes);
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
        dailyQuotesAdapter = new DailyQuotesAdapter(context, quotes);
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        lstv_quotes = (ListView) findViewById(R.id.lstv_quotes);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.DailyQuotes));
        lstv_quotes.setAdapter(dailyQuotesAdapter);
        if (Utility.isNetworkAvailable(context)) {
            getQuotes();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
        lstv_quotes.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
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
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    private void getQuotes() {
        pd = Utility.showProgressDialog(context);
        // No profile value is needed here, so unlike the class-based screens the call is not
        // wrapped in a try block.
        apiServer.getDailtQuotes(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                Utility.dismissProgressDialog(pd);
                // Cleared before "type" is checked, so a reply that is not a success empties the
                // list and the empty view appears.
                quotes.clear();
                try {
                    // For example, a reply with "type" "error" and "message" "No quotes" leaves
                    // the list empty and shows "No quotes" in txt_no_data.
                    if (response.getString("type").equals("success")) {
                        JSONArray data = response.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            // The image argument is an empty string, so these rows carry no
                            // picture.
                            quotes.add(new CricularData(jsonObject.getString("id"), jsonObject.getString("title"), "",
                                    Utility.setDateMainFormate(jsonObject.getString("date")), jsonObject.getString("description"),
                                    "", "", jsonObject.toString()));
                        }
                    } else {
                        txt_no_data.setText(response.getString("message"));
                    }
                } catch (JSONException e) {
                    // If "type" or "message" is missing, txt_no_data keeps its layout text. A bad
                    // entry in "data" ends the loop, and the rows added before it remain.
                    e.printStackTrace();
                }
                dailyQuotesAdapter.notifyDataSetChanged();
                // This runs after both branches and after a parse error, so the empty view shows
                // whenever no rows were added.
                txt_no_data.setVisibility(quotes.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String message) {
                Utility.dismissProgressDialog(pd);
                // A request failure uses isNetwork false, so the dialog shows the server message
                // instead of the network one.
                errDialogTryAgain(0, false);
            }
        });
    }

    /**
     * Same retry dialog as on the other list screens: OK closes it, and Try again checks the
     * network again, then either refetches or opens a new dialog with the network message.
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
                    getQuotes();
                } else
                    errDialogTryAgain(count, true);
            }
        });
        builder.show();
    }
}
