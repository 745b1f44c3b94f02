/*
 * Connects BrowserActivity's layout to its fields and click actions. The constructor looks up each
 * required view, assigns the WebView, navigation images, progress bar and bars to the activity,
 * and attaches debounced listeners for forward, back, reload, stop and the three help-bar contact
 * buttons. It keeps its own reference to every clickable view so that unbind can detach the
 * listeners and clear the activity's fields. The constructor must run after the activity's content
 * view is set, and unbind works only once; a second call throws.
 */
package com.android.free.vpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2.vpn.security.free.R;

import app.config.AppConfig;
import app.vpn.config.NativeAdManager;


public class BrowserActivity_ViewBinding implements Unbinder {
    public BrowserActivity target;
    /**
     * These views carry listeners and are kept only so that unbind can remove those listeners.
     */
    public View nextButtonView;
    public View prevButtonView;
    public View refreshButtonView;
    public View stopButtonView;
    public View whatsappButtonView;
    public View emailButtonView;
    public View textButtonView;

    public BrowserActivity_ViewBinding(BrowserActivity browserActivity, View view) {
        this.target = browserActivity;
        browserActivity.mWebView = Utils.castView(Utils.findRequiredView(view, R.id.browser_webview, "field 'mWebView'"), R.id.browser_webview, "field 'mWebView'", WebView.class);
        // findRequiredView throws with the given description when the id is missing from the
        // layout, and castView throws when the view is not an ImageView. A layout mismatch
        // therefore fails at bind time rather than on a click.
        View nextBtn = Utils.findRequiredView(view, R.id.next_btn, "field 'mNextBtn' and method 'next'");
        browserActivity.mNextBtn = Utils.castView(nextBtn, R.id.next_btn, "field 'mNextBtn'", ImageView.class);
        nextButtonView = nextBtn;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap moves through
        // the history only once.
        nextBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                BrowserActivity activity = browserActivity;
                // Forward and back act only when the history allows; the icons set in
                // onPageStarted reflect the same state.
                if (activity.mWebView.canGoForward()) {
                    activity.mWebView.goForward();
                }
            }
        });
        View prevBtn = Utils.findRequiredView(view, R.id.prev_btn, "field 'mPrevBtn' and method 'prev'");
        browserActivity.mPrevBtn = Utils.castView(prevBtn, R.id.prev_btn, "field 'mPrevBtn'", ImageView.class);
        prevButtonView = prevBtn;
        prevBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                BrowserActivity activity = browserActivity;
                if (activity.mWebView.canGoBack()) {
                    activity.mWebView.goBack();
                }
            }
        });
        View refreshBtn = Utils.findRequiredView(view, R.id.refresh_btn, "field 'mRefreshBtn' and method 'refresh'");
        // The cast only checks that the view is an ImageView. The activity has no field for it, so
        // only the listener is kept.
        Utils.castView(refreshBtn, R.id.refresh_btn, "field 'mRefreshBtn'", ImageView.class);
        refreshButtonView = refreshBtn;
        refreshBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                WebView webView = browserActivity.mWebView;
                // Reload is skipped after onRenderProcessGone has cleared the WebView.
                if (webView != null) {
                    webView.reload();
                }
            }
        });
        View stopBtn = Utils.findRequiredView(view, R.id.stop_btn, "field 'mStopBtn' and method 'stop'");
        Utils.castView(stopBtn, R.id.stop_btn, "field 'mStopBtn'", ImageView.class);
        stopButtonView = stopBtn;
        stopBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                browserActivity.mWebView.stopLoading();
            }
        });
        browserActivity.progressBar = Utils.castView(Utils.findRequiredView(view, R.id.web_progressBar, "field 'progressBar'"), R.id.web_progressBar, "field 'progressBar'", ProgressBar.class);
        browserActivity.helpBarView = Utils.findRequiredView(view, R.id.help_bar, "field 'helpBarView'");
        browserActivity.toolBar = Utils.findRequiredView(view, R.id.bottom_bar, "field 'toolBar'");
        // The help-bar buttons are bound by listener only; they are visible when the screen is
        // opened in help mode.
        View whatsappBtn = Utils.findRequiredView(view, R.id.whatsapp_btn, "method 'lineChart'");
        whatsappButtonView = whatsappBtn;
        whatsappBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Activity activity = browserActivity;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The chat number comes from NativeAdManager's config value vip_customer,
                    // which defaults to empty, and the prefilled text is AppConfig.channel.
                    intent.setData(Uri.parse("https://wa.me/" + NativeAdManager.getInstance(activity).getConfigValue(activity, "vip_customer", "")
                            + "/?text=" + AppConfig.channel));
                    // Restricting the intent to the WhatsApp package makes startActivity throw
                    // when that app is not installed. The catch then shows a toast and opens the
                    // WhatsApp site in a new browser screen.
                    intent.setPackage("com.whatsapp");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, "Please download whatsapp!", Toast.LENGTH_SHORT).show();
                    Intent browserIntent = new Intent(activity, BrowserActivity.class);
                    browserIntent.putExtra("url", "https://www.whatsapp.com/");
                    activity.startActivity(browserIntent);
                }
            }
        });
        View emailBtn = Utils.findRequiredView(view, R.id.email_btn, "method 'email'");
        emailButtonView = emailBtn;
        emailBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Activity activity = browserActivity;
                try {
                    // ACTION_SENDTO with a mailto URI reaches only email apps. The subject is
                    // fixed and the body is AppConfig.channel; if no app accepts the intent, only
                    // a toast is shown.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:support@vpn-help.example"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "I have question about vpn");
                    intent.putExtra(Intent.EXTRA_TEXT, AppConfig.channel);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, "No mail client was found, please choose another way to feedback", Toast.LENGTH_SHORT).show();
                }
            }
        });
        View textBtn = Utils.findRequiredView(view, R.id.text_btn, "method 'feedback'");
        textButtonView = textBtn;
        textBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Activity activity = browserActivity;
                // Opens the in-app feedback form.
                activity.startActivity(new Intent(activity, Feedback.class));
            }
        });
    }

    @Override
    public void unbind() {
        BrowserActivity browserActivity = this.target;
        // target doubles as the bound flag. Clearing it first makes a second unbind throw instead
        // of acting on views that are already null.
        if (browserActivity != null) {
            this.target = null;
            browserActivity.mWebView = null;
            browserActivity.mNextBtn = null;
            browserActivity.mPrevBtn = null;
            browserActivity.progressBar = null;
            browserActivity.helpBarView = null;
            browserActivity.toolBar = null;
            // Listeners are removed because each anonymous listener captures the activity, which
            // would otherwise stay reachable through these views.
            this.nextButtonView.setOnClickListener(null);
            this.nextButtonView = null;
            this.prevButtonView.setOnClickListener(null);
            this.prevButtonView = null;
            this.refreshButtonView.setOnClickListener(null);
            this.refreshButtonView = null;
            this.stopButtonView.setOnClickListener(null);
            this.stopButtonView = null;
            this.whatsappButtonView.setOnClickListener(null);
            this.whatsappButtonView = null;
            this.emailButtonView.setOnClickListener(null);
            this.emailButtonView = null;
            this.textButtonView.setOnClickListener(null);
            this.textButtonView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
