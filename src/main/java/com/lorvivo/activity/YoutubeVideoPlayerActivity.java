package com.lorvivo.activity;

/**
 * A lesson's YouTube video ("url" extra). No YouTube player library is available, so the video's
 * page is shown in WebviewActivity's WebView.
 */
public class YoutubeVideoPlayerActivity extends WebviewActivity {
}
