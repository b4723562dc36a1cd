/*
 * Checks the OTP that the user types, together with the "mobile" extra, on the server and routes
 * by the reply. onClick guards the call: empty input shows a toast, and no network opens
 * errDialogTryAgain with the network message. verifyOtp shows a progress dialog and calls
 * apiServer.verifyOtp. On success it stores the student ids, registers the device token for them,
 * opens StudentListActivity or MainActivity and finishes. A server failure opens the retry dialog,
 * and back always goes to LoginActivity.
 */
package com.lorvivo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivo.R;
import com.lorvivo.api.APIResponse;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the OTP sent to the "mobile" extra. One child opens MainActivity, several open
 * StudentListActivity, which stores the picked child as Splash and Main expect.
 */
public class VerifyOtpActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    ImageView imgv_back;
    TextView txt_title, txt_mobile, txt_verify;
    EditText edt_otp;
    /**
     * Read once in initialize; it fills the sent-to text and is sent with every verify call,
     * retries included.
     */
    String mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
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
        mobile = getIntent().getStringExtra("mobile");
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        edt_otp = (EditText) findViewById(R.id.edt_otp);
        txt_verify = (TextView) findViewById(R.id.txt_verify);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.otp_title));
        // otp_sent_to is a format string, and mobile fills its placeholder.
        txt_mobile.setText(context.getResources().getString(R.string.otp_sent_to, mobile));
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        txt_verify.setOnClickListener(this);
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        } else if (view == txt_verify) {
            // Because of trim, input made only of spaces counts as empty; verifyOtp sends the same
            // trimmed text.
            if (edt_otp.getText().toString().trim().isEmpty()) {
                Toast.makeText(context, context.getResources().getString(R.string.otp_enter), Toast.LENGTH_SHORT).show();
            } else if (Utility.isNetworkAvailable(context)) {
                verifyOtp();
            } else {
                errDialogTryAgain(0, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Login finished itself, so back opens it again.
        startActivity(new Intent(context, LoginActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    private void verifyOtp() {
        // The dialog kept in pd is dismissed in both onSuccess and onFailure.
        pd = Utility.showProgressDialog(context);
        apiServer.verifyOtp(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                Utility.dismissProgressDialog(pd);
                try {
                    // Only a "type" equal to "success" goes on; any other value shows the server's
                    // "message". A missing key throws JSONException, which is only printed, so the
                    // screen stays as it was with the dialog already gone.
                    if (response.getString("type").equals("success")) {
                        String ids = response.getString("student_id");
                        // The full id string, commas included, is stored before the branch,
                        // whichever screen comes next.
                        appPrefrece.setMultiStudId(ids);
                        // The token is registered for all the ids at once before the screen
                        // changes, and its reply is not awaited.
                        sendDeviceToken(ids);
                        // A comma means several children: the list stores the one picked.
                        if (ids.contains(",")) {
                            Utility.gotoNext(context, StudentListActivity.class);
                        } else {
                            // Only this single-id branch stores a user id, trimmed: " 12" becomes
                            // "12" and opens MainActivity, while "12,15" opens StudentListActivity
                            // and sets no user id here.
                            appPrefrece.setUserId(ids.trim());
                            appPrefrece.setLogin(false);
                            Utility.gotoNext(context, MainActivity.class);
                        }
                        // Finishing removes this screen from the back stack, so back from the next
                        // screen does not return to OTP entry.
                        finish();
                    } else {
                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Utility.dismissProgressDialog(pd);
                // isNetwork false selects the server-error message instead of the network one.
                errDialogTryAgain(0, false);
            }
        }, mobile, edt_otp.getText().toString().trim());
    }

    // The reply is not needed; MainActivity removes the same ids and token on logout.
    private void sendDeviceToken(String ids) {
        // The token is read from the "ah_firebase" preferences under "regId", and the default ""
        // is sent when none is stored.
        String regId = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", "");
        apiServer.addDeviceId(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFailure(String message) {
            }
        }, ids, regId);
    }

    /**
     * Builds the retry alert: OK only closes it, and Try again calls verifyOtp when the network is
     * up or shows this dialog again with the network message. count is passed through unchanged on
     * each retry.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        // Back and touches outside cannot dismiss the alert, so one of its two buttons must be
        // pressed.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The network is checked again at tap time, since it may have changed while the
                // dialog was open.
                if (Utility.isNetworkAvailable(context)) {
                    verifyOtp();
                } else
                    errDialogTryAgain(count, true);
            }
        });
        builder.show();
    }
}
