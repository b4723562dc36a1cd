/*
 * Shows one note passed in as JSON text, lets the user download its attached file into the app's
 * Notes folder and then open it, and sends a view report to the server. onCreate runs initialize,
 * setView, setData and setLitionar in that order, because setData reads the parsed jsonObject and
 * the views that the earlier steps set. The text of txt_open is the state shared by setData,
 * onClick and DownloadTask: the download label sends a tap to dowenload and any other text sends
 * it to viewFile. A finished download switches the text to the view label, and the local file path
 * is built the same way in four places, so those must stay alike.
 */
package com.lorvivo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorvivo.R;
import com.lorvivo.api.APIResponse;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteDetailActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    APIServer apiServer;
    /**
     * The note parsed from the "data" extra; every later step reads its fields, and its
     * "note_media" URL names both the remote file and, through its file name, the local copy.
     */
    JSONObject jsonObject;
    AppPrefrece appPrefrece;
    ProgressDialog mProgressDialog;
    ImageView imgv_next, imgv_back;
    LinearLayout ll_main_student;
    ImageLoader imageLoader;
    CircleImageView imgv_profile;
    TextView txt_name, txt_roll_no, txt_gr_no, txt_gvnby_title,
            txt_gvnby_value, txt_cls_title, txt_cls_value,
            txt_desc_title, txt_desc_value, txt_title_main,
            txt_title, txt_open;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
        // The view report is sent only when a network is present; without one the screen still
        // shows the note from the intent data.
        if (Utility.isNetworkAvailable(context)) {
            viewNoteApi();
        }
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        try {
            // The extra holds the text form of a JSONObject, as NoteListActivity puts it; a parse
            // error is only logged.
            jsonObject = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        imageLoader = ImageLoader.getInstance();
        // The shared ImageLoader is configured here, before setData asks it to load the student
        // photo.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        ll_main_student = (LinearLayout) findViewById(R.id.ll_main_student);
        ll_main_student.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen._10sdp), 0, 0);
        ll_main_student.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        txt_title_main = (TextView) findViewById(R.id.txt_title_main);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_desc_title = (TextView) findViewById(R.id.txt_desc_title);
        txt_desc_value = (TextView) findViewById(R.id.txt_desc_value);
        txt_cls_value = (TextView) findViewById(R.id.txt_cls_value);
        txt_cls_title = (TextView) findViewById(R.id.txt_cls_title);
        txt_gvnby_value = (TextView) findViewById(R.id.txt_gvnby_value);
        txt_gvnby_title = (TextView) findViewById(R.id.txt_gvnby_title);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_roll_no = (TextView) findViewById(R.id.txt_roll_no);
        txt_gr_no = (TextView) findViewById(R.id.txt_gr_no);
        imgv_profile = (CircleImageView) findViewById(R.id.imgv_profile);
        imgv_next = (ImageView) findViewById(R.id.imgv_next);
        txt_open = (TextView) findViewById(R.id.txt_open);
    }

    private void setData() {
        try {
            // An empty "note_media" means the note has no file, so the open button is hidden.
            if (jsonObject.getString("note_media").equals("")) {
                txt_open.setVisibility(View.GONE);
            } else {
                txt_open.setVisibility(View.VISIBLE);
            }
            // This is the same path DownloadTask writes to: the app path, then "/Notes/", then the
            // file name taken from the media URL.
            File file = new File(Utility.getAppPath() + "/Notes/" + Utility.getFileNameFromUrl(jsonObject.getString("note_media")));
            // The button text also records state, because onClick compares it with
            // R.string.dowenload. If the file is absent and checkAndRequestPermissions returns
            // false, the text keeps its layout value, which is that download label too.
            if (file.exists()) {
                txt_open.setText(context.getResources().getString(R.string.View));
            } else if (Utility.checkAndRequestPermissions(context)) {
                txt_open.setText(context.getResources().getString(R.string.dowenload));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        imgv_next.setVisibility(View.GONE);
        // The text fields are filled in their own try, so a missing media key above does not stop
        // them; inside this block the first missing key stops every later field.
        try {
            txt_title.setText(Utility.setDateMainFormate(jsonObject.getString("note_date")));
            txt_title_main.setText(jsonObject.getString("title"));
            txt_desc_value.setText(jsonObject.getString("description"));
            // For standard "10", division "A" and stream "Science" this shows "10 - A (Science)".
            txt_cls_value.setText(jsonObject.getString("standard")
                    + " - " + jsonObject.getString("division") +
                    " (" + jsonObject.getString("stream") + ")");
            txt_gvnby_value.setText(jsonObject.getString("teacher_name"));
            txt_name.setText(jsonObject.getString("name") + " " + jsonObject.getString("surname"));
            txt_roll_no.setText(context.getResources().getString(R.string.Roll_No) + " : " + jsonObject.getString("roll_number"));
            txt_gr_no.setText(context.getResources().getString(R.string.g_r_nmbr) + " : " + jsonObject.getString("gr_number"));
            imageLoader.displayImage(jsonObject.getString("student_photo"), imgv_profile, Utility.getProfileImageOptions());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        txt_open.setOnClickListener(this);
    }

    private void viewNoteApi() {
        try {
            // Sends the note id, the user id and the current time in server format; both callbacks
            // are empty, so the result changes nothing on screen, and the catch also covers a
            // missing "id" key.
            apiServer.viewNote(new APIResponse() {
                                   @Override
                                   public void onSuccess(JSONObject jsonObject) {
                                   }

                                   @Override
                                   public void onFailure(String data) {
                                   }
                               }, jsonObject.getString("id"), appPrefrece.getUserId(),
                    Utility.getCurrentDateTimeServerFormate());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        } else if (v == txt_open) {
            try {
                // The label, not a flag, picks the action; after a successful download
                // onPostExecute switches it to the view label, so the same tap then opens the
                // file.
                if (txt_open.getText().toString().equals(context.getResources().getString(R.string.dowenload))) {
                    dowenload();
                } else {
                    viewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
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
        Utility.gotoBack(context);
    }


    private void setColor() {
    }

    public void viewFile() {

        try {
            String docPath = Utility.getAppPath() + "/Notes/" + Utility.getFileNameFromUrl(jsonObject.getString("note_media"));
            // Only jpg, jpeg and png, in any letter case, open the local copy in OpenDocActivity;
            // every other extension goes to the web viewer.
            String fileExt = Utility.fileExt(docPath);
            if (fileExt.equalsIgnoreCase("jpg") || fileExt.equalsIgnoreCase("jpeg") || fileExt.equalsIgnoreCase("png")) {
                Intent intent = new Intent(this, OpenDocActivity.class);
                intent.putExtra("data", docPath);
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            } else {
                // Non-image documents go through the Google Docs viewer, shown in place of the note
                WebView webView = new WebView(context);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportZoom(true);
                // The viewer loads the remote media URL, not the downloaded copy, so this branch
                // needs the network even after a download.
                webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + jsonObject.getString("note_media"));
                // Replacing the content view drops the note layout, so its views are no longer on
                // screen while the viewer is shown.
                setContentView(webView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dowenload() {
        // The dialog is built before execute, because execute runs onPreExecute on this thread at
        // once, and that method shows mProgressDialog.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(context.getResources().getString(R.string.dowenload));
        // The bar stays indeterminate until the first progress update, which never comes when the
        // server sends no length.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        final DownloadTask downloadTask = new DownloadTask(context);
        try {
            downloadTask.execute(jsonObject.getString("note_media"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cancelling the dialog cancels the task; the copy loop checks isCancelled between reads,
        // and the finally block deletes the partial file.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * doInBackground returns null on success and an error text on failure, and onPostExecute uses
     * that to pick its toast; a cancelled run ends in onCancelled instead.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            // The file being written; set back to null once the whole body is in it.
            File partial = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Any status other than 200 ends the task with the status code and message as the
                // error text, before any file is opened.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // This is -1 when the server gives no length, and in that case no progress is
                // published.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                File file = new File(Utility.getAppPath() + "/Notes");
                if (!file.exists()) {
                    file.mkdirs();
                }
                partial = new File(Utility.getAppPath() + "/Notes/"
                        + Utility.getFileNameFromUrl(sUrl[0]));
                // An existing file with the same name is overwritten.
                output = new FileOutputStream(partial);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // Percent of bytes so far: 2048 of 8192 gives 25; total is a long, so total *
                    // 100 does not overflow an int on large files.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // This is reached only after the loop reads to the end of the stream, so the
                // finally block keeps the file.
                partial = null;
            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                // A cancelled or failed download leaves no part of the file behind, so the next
                // open offers the download again.
                if (partial != null)
                    partial.delete();
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running even if the screen turns off; it is
            // released in onPostExecute or onCancelled.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update switches the dialog from its indeterminate state to a 0 to 100 bar.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            // Only the lock is released here; the dialog has already closed through its own
            // cancel, which is what cancelled the task.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                try {
                    URL url = new URL(jsonObject.getString("note_media"));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Switching to the view label sends the next tap to viewFile instead of starting
                // another download.
                txt_open.setText(context.getResources().getString(R.string.View));
                // From KitKat on, only the new file is scanned; older versions get a media mounted
                // broadcast for the whole external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = null;
                    try {
                        f = new File(Utility.getAppPath() + "/Notes/"
                                + Utility.getFileNameFromUrl(jsonObject.getString("note_media")));
                        Uri contentUri = Uri.fromFile(f);
                        intent.setData(contentUri);
                        NoteDetailActivity.this.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    NoteDetailActivity.this.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
                }
            }
        }
    }
}
