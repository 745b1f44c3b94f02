/*
 * Drives BrowserActivity's progress bar from the WebView's load progress while inheriting
 * FullscreenChromeClient's fullscreen video handling.
 */
package com.android.free.vpn.ui;

import android.view.View;
import android.webkit.WebView;

public class BrowserProgressChromeClient extends BrowserActivity.FullscreenChromeClient {
    public final BrowserActivity browserActivity;

    public BrowserProgressChromeClient(BrowserActivity activity) {
        // activity.super() supplies the enclosing BrowserActivity instance that the inner
        // FullscreenChromeClient class requires.
        activity.super();
        this.browserActivity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        // At 100 the bar is made invisible but keeps its layout space; any lower value updates the
        // bar and shows it.
        if (progress == 100) {
            this.browserActivity.progressBar.setVisibility(View.INVISIBLE);
        } else {
            this.browserActivity.progressBar.setProgress(progress);
            this.browserActivity.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
