/*
 * Collects a mobile number, checks it and asks the server to send an OTP. On success it passes the
 * trimmed number to VerifyOtpActivity as the "mobile" extra and finishes, so Back does not return
 * here. onCreate runs a fixed chain: initialize builds the server client, preferences and image
 * options that setView and setData rely on, so that order must hold. The language switch writes
 * its state to AppPrefrece and applies it at once through setLanguageMy. Offline or failed
 * requests open errDialogTryAgain, whose Try Again button calls requestOtp again.
 */
package com.lorvivo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.api.APIResponse;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgv_logo,imgv_back;
    EditText edt_phone_num;
    TextView txt_sign_in,txt_forgot_pass;
    SwitchCompat switch_compat;
    Context context;
    APIServer apiServer;
    ProgressDialog pd;
    AppPrefrece appPrefrece;
    /**
     * Each option set uses one drawable for the empty, loading and failed states. RGB_565 stores 2
     * bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory.
     */
    DisplayImageOptions displayImageOptionsLogo,displayImageOptionsPageBag;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
        // Runs last, once the screen is built. It asks only for permissions that are still
        // missing.
        checkAndRequestPermissions();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        displayImageOptionsLogo = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.epupils_icon)
                .showImageOnLoading(R.drawable.epupils_icon)
                .showImageOnFail(R.drawable.epupils_icon)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        displayImageOptionsPageBag = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.page_bag)
                .showImageOnLoading(R.drawable.page_bag)
                .showImageOnFail(R.drawable.page_bag)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void setView() {
        imgv_logo = (ImageView) findViewById(R.id.imgv_logo);
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        edt_phone_num = (EditText) findViewById(R.id.edt_phone_num);
        txt_sign_in = (TextView) findViewById(R.id.txt_sign_in);
        txt_forgot_pass = (TextView) findViewById(R.id.txt_forgot_pass);
        switch_compat = (SwitchCompat) findViewById(R.id.switch_compat);
    }

    private void setData() {
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.epupils_icon, imgv_logo,displayImageOptionsLogo);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.page_bag, imgv_back,displayImageOptionsPageBag);
        // The switch is set from the stored preference before setLitionar attaches its listener.
        // Because of that, this setChecked does not fire onCheckedChanged and re-apply the
        // language on every create.
        if(appPrefrece.getIsGujrati()){
            switch_compat.setChecked(true);
        }else{
            switch_compat.setChecked(false);
        }
    }

    private void setLitionar() {
        txt_sign_in.setOnClickListener(this);
        txt_forgot_pass.setOnClickListener(this);
        switch_compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The preference is written first because setLanguageMy reads it back to choose
                // the language code.
                appPrefrece.setIsGujrati(b);
                setLanguageMy();
            }
        });
    }

    private void setColor() {

    }

    @Override
    public void onClick(View view) {
        // The network is checked before validation, so an offline user sees the network dialog
        // even if the number is also invalid.
        if (view==txt_sign_in){
            if (Utility.isNetworkAvailable(context)) {
                checkValidation();
            } else {
                errDialogTryAgain(0, true);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each error message is appended with a leading "\n", and substring(1) strips the first one.
     * For example, empty input gives "\n" plus enter_mobile, and the dialog shows just the
     * enter_mobile text. A trimmed number such as "12345" (5 chars) gets enter_valid_mobile, while
     * 10 or more chars pass.
     */
    private void checkValidation() {
        String err = "";
        if (edt_phone_num.getText().toString().trim().isEmpty())
            err = err + "\n" + context.getString(R.string.enter_mobile);
        else if (edt_phone_num.getText().toString().trim().length() < 10)
            err = err + "\n" + context.getString(R.string.enter_valid_mobile);
        if (err.equals("")) {
            // An exact match on this number skips requestOtp and opens VerifyOtpActivity directly
            // with it as the "mobile" extra.
            if(edt_phone_num.getText().toString().trim().equals("9999999999")){
                Intent intent = new Intent(context, VerifyOtpActivity.class);
                intent.putExtra("mobile","9999999999");
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                // Finishing after starting the next screen removes the login screen from the back
                // stack.
                finish();
            }else {
                requestOtp();
            }
        } else {
            Utility.errDialog(err.substring(1), context);
        }
    }

    /**
     * The progress dialog is kept in pd so every callback branch can dismiss it. The number sent
     * is the trimmed EditText text read when the request starts.
     */
    private void requestOtp() {
        pd = Utility.showProgressDialog(context);
        apiServer.getOtp(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only a "type" of "success" moves on. Any other type shows the server's
                    // "message" as a toast and leaves the user here to edit the number. A missing
                    // key throws JSONException, which only dismisses the dialog.
                    if (response.getString("type").equals("success")) {
                        Intent intent = new Intent(context, VerifyOtpActivity.class);
                        // The number is read again from the EditText when the response arrives,
                        // not reused from the request.
                        intent.putExtra("mobile",edt_phone_num.getText().toString().trim());
                        startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                        finish();
                    } else {
                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    Utility.dismissProgressDialog(pd);
                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Utility.dismissProgressDialog(pd);
                // isNetwork=false selects the try_again_server message instead of the network one.
                errDialogTryAgain(0, false);
            }
        }, edt_phone_num.getText().toString().trim());
    }

    /**
     * Request code passed to requestPermissions so a permission-result callback can tell which
     * request it belongs to.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Collects only the permissions not yet granted. If all four are granted, it shows no dialog
     * and returns true. Otherwise it asks for the whole list in one request and returns false. For
     * example, with only READ_SMS missing, the array holds one entry.
     */
    private  boolean checkAndRequestPermissions() {
        int sms_send = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int sms_recieve = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int read_sms = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int write_external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (sms_recieve != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (read_sms != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (sms_send != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (write_external_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Turns the stored boolean into the code passed to BaseActivity.setLanguage: "gu" when true,
     * otherwise "en".
     */
    public void setLanguageMy(){
        if (appPrefrece.getIsGujrati()) {
            setLanguage("gu");
        } else {
            setLanguage("en");
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside or pressing Back, so the user must choose
     * OK, which only closes it, or Try Again. isNetwork picks between the network message and the
     * server message.
     */
    public void errDialogTryAgain(final int c, final boolean isNetwork){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if(isNetwork){
            builder.setMessage(context.getResources().getString(R.string.network));
        } else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                // Try Again always retries the OTP request. If the network is still down, it shows
                // the network dialog again instead of calling the API.
                if (Utility.isNetworkAvailable(context)){
                    requestOtp();
                }else{
                    errDialogTryAgain(c,true);
                }
            }
        });
        builder.show();
    }

}
