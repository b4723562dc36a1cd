/*
 * Loads the URL from the "url" extra into a WebView with JavaScript on, after the usual onCreate
 * order of initialize, setView, setData, setLitionar and setColor. The back icon and the back key
 * both leave through onBackPressed, so back closes the screen instead of stepping through the
 * WebView's own history.
 */
package com.lorvivo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lorvivo.R;
import com.lorvivo.global.Utility;

/**
 * Shows the page of the "url" extra (a lesson's vimeo video, a social link) inside the app.
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    ImageView imgv_back;
    WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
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
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        webview = (WebView) findViewById(R.id.webview);
    }

    private void setData() {
        // JavaScript is turned on before loadUrl, so the first page already runs its scripts.
        webview.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView rather than in a browser.
        webview.setWebViewClient(new WebViewClient());
        // Loading starts only after the client is set, so the first page's own redirects also stay
        // in this WebView.
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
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
        // This finishes the activity even when the WebView could go back, so pages reached by
        // links close together with the screen.
        super.onBackPressed();
        Utility.gotoBack(context);
    }
}
