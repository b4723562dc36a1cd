/*
 * Lets the user send a suggestion with a title and a description. Tapping submit validates both
 * fields, checks the network, then posts them with the stored user id and shows the result in a
 * dialog. The submit button is wired in setLitionar, so onCreate must run setView before it.
 */
package com.lorvivo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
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

import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgv_back;
    Context context;
    APIServer apiServer;
    ProgressDialog pd;
    EditText edt_title, edt_description;
    TextView txt_submit;
    AppPrefrece appPrefrece;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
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
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        edt_title = (EditText) findViewById(R.id.edt_title);
        edt_description = (EditText) findViewById(R.id.edt_description);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
    }

    private void setData() {

    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
    }

    private void setColor() {
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        }else if (v==txt_submit){
            checkValidation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    /**
     * The field text is read and trimmed again here, when the request is built, rather than passed
     * in from checkValidation.
     */
    private void submitTask(){
        pd=Utility.showProgressDialog(context);
        apiServer.addSuggestion(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                Utility.dismissProgressDialog(pd);
                // Fields are cleared only on success, so after a failure the user can retry
                // without retyping.
                edt_description.setText("");
                edt_title.setText("");
                Utility.errDialog("Sugestion Sent Successfully", context);
            }
            @Override
            public void onFailure(String message) {
                Utility.dismissProgressDialog(pd);
                Utility.errDialog(context.getResources().getString(R.string.try_again_server), context);
            }
        },appPrefrece.getUserId(),edt_title.getText().toString().trim(),edt_description.getText().toString().trim());
    }

    /**
     * Only the first problem is reported: an empty title wins over an empty description. Text of
     * only spaces counts as empty because it is trimmed. Example: title "  " and description "x"
     * gives the enter-title toast and no request.
     */
    private void checkValidation(){
        String message="";
        String title=edt_title.getText().toString().trim();
        String description=edt_description.getText().toString().trim();

        if(title.equals(""))
            message=context.getResources().getString(R.string.enter_title);
        else if(description.equals(""))
            message=context.getResources().getString(R.string.enter_desc);
        // An empty message means both fields passed. The network check comes after validation, so
        // a form error is shown even when offline.
        if(message.equals("")) {
            if (Utility.isNetworkAvailable(context))
                submitTask();
            else Utility.errDialog(context.getResources().getString(R.string.network),context);
        } else
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }
}
