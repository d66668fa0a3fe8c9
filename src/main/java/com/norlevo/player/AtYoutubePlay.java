/*
 * Plays one YouTube video in a WebView. onCreate sets the layout from getLayoutId, configures the
 * WebView and passes the intent's id to playVideo, which subclasses can call again to switch
 * videos. The lifecycle methods pass pause, resume and destroy on to the WebView.
 */
package com.norlevo.player;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlevo.hd.R;
import com.norlevo.utils.Debug;

/**
 * Plays the YouTube video given in the extra PLAYER_DEMO_YOUTUBE_ID. No YouTube player SDK is
 * used: a WebView loads the video's embed page.
 */
public class AtYoutubePlay extends AppCompatActivity {
    private String tag = "AtYoutubePlay";
    public static final String EMBED_URL = "https://www.youtube.com/embed/";
    protected WebView webView;

    /**
     * Subclasses override this to use their own layout, which must still hold youtube_webview for
     * onCreate.
     */
    protected int getLayoutId() {
        return R.layout.at_youtube_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        webView = findViewById(R.id.youtube_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        playVideo(getIntent().getStringExtra("PLAYER_DEMO_YOUTUBE_ID"));
    }

    protected void playVideo(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            Debug.logError(tag, "no video id");
            return;
        }
        webView.loadUrl(EMBED_URL + videoId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
