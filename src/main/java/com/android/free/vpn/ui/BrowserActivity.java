package com.android.free.vpn.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.v2.vpn.security.free.R;

import app.config.AppConfig;
import app.purchase.BaseActivity;
import app.purchase.BillingManager;
import app.purchase.RouletteVideoRewardCallback;
import app.vpn.config.NativeAdManager;
import app.vpn.config.VpnCfgManager;
import app.vpn.config.PriceFormatter;


import java.net.URISyntaxException;

public class BrowserActivity extends BaseActivity {
    /**
     * These fields are filled by BrowserActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate; they are null before that and again after unbind.
     */
    @BindView(R.id.help_bar)
    public View helpBarView;
    @BindView(R.id.next_btn)
    public ImageView mNextBtn;
    @BindView(R.id.prev_btn)
    public ImageView mPrevBtn;
    @BindView(R.id.browser_webview)
    public WebView mWebView;
    @BindView(R.id.web_progressBar)
    public ProgressBar progressBar;
    /**
     * The bottom navigation bar, which is hidden when the screen opens in help mode.
     */
    @BindView(R.id.bottom_bar)
    public View toolBar;

    /**
     * Shows HTML5 fullscreen content such as video by laying the page's custom view over the whole
     * window, and restores the window's system UI flags and orientation on exit. The four fields
     * hold that saved state only while a custom view is showing.
     */
    public class FullscreenChromeClient extends WebChromeClient {
        public View customView;
        public CustomViewCallback customViewCallback;
        public int originalOrientation;
        public int originalSystemUiVisibility;

        public FullscreenChromeClient() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Outside fullscreen no poster is supplied, so the WebView falls back to its own
            // default. During fullscreen the bundled video_poster drawable is decoded on each
            // call.
            if (this.customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(BrowserActivity.this.getApplicationContext().getResources(), R.drawable.video_poster);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) BrowserActivity.this.getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            // Restores the flags and orientation captured in onShowCustomView, so this relies on a
            // preceding show having stored them.
            BrowserActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.originalSystemUiVisibility);
            BrowserActivity.this.setRequestedOrientation(this.originalOrientation);
            // Tells the WebView that its custom view has been dismissed.
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while a view is already up acts as an exit: the current view
            // is hidden and the new one is not shown.
            if (this.customView != null) {
                onHideCustomView();
                return;
            }
            this.customView = view;
            // The window state is saved before it is changed so that onHideCustomView can put it
            // back exactly.
            this.originalSystemUiVisibility = BrowserActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            this.originalOrientation = BrowserActivity.this.getRequestedOrientation();
            this.customViewCallback = callback;
            ((FrameLayout) BrowserActivity.this.getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Immersive fullscreen: this hides the status and navigation bars while content lays
            // out beneath them, and IMMERSIVE keeps the bars hidden until the user swipes.
            BrowserActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    // Returns true when the URL was handled here and the WebView must not load it.
    public static boolean handleUrl(BrowserActivity browserActivity, String url) {
        // Any exception escaping the inner handlers lands in the outer catch and returns false,
        // leaving the WebView to attempt the load itself. One example is Integer.parseInt on a
        // missing or non-numeric type in a pay URL.
        try {
            if (url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (browserActivity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        browserActivity.startActivityIfNeeded(intent, -1);
                    }
                    return true;
                } catch (URISyntaxException e) {
                    // A malformed intent URL does not return here; it falls through to the generic
                    // ACTION_VIEW attempt below.
                    e.printStackTrace();
                }
            } else if (url.startsWith("v2free://pay")) {
                Uri uri = Uri.parse(url);
                String sku = uri.getQueryParameter("sku");
                String type = uri.getQueryParameter("type");
                String productType = "inapp";
                if (Integer.parseInt(type) == 2) {
                    productType = "subs";
                }
                BillingManager.getInstance(browserActivity).purchaseProduct(browserActivity, sku, productType);
            } else if (url.startsWith("v2free://open")) {
                // The nested url parameter is handed to openIntentUrl, which chooses between an
                // external browser, this screen and an in-app intent.
                browserActivity.openIntentUrl(Uri.parse(url).getQueryParameter("url"));
            } else if (url.startsWith("v2free://ads")) {
                NativeAdManager.getInstance(browserActivity).showRewardedAd(browserActivity, new RouletteVideoRewardCallback(browserActivity));
            } else if (url.startsWith("v2free://share")) {
                String shareText = Uri.parse(url).getQueryParameter("text");
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    // The share sheet is started for a result with request code 100; a device with
                    // no share target only prints the exception.
                    browserActivity.startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("v2free://reward")) {
                String eventName = Uri.parse(url).getQueryParameter("name");
                // Logs the page-supplied event name through VpnCfgManager, with an empty second
                // argument.
                VpnCfgManager.INSTANCE.logEvent(eventName, "");
            }
            if (url.startsWith("v2free://")) return true;
            // Web URLs are left to the WebView to load; the http prefix also matches https.
            if (url.startsWith("http") || url.startsWith("https")) {
                return false;
            }
            // Any other scheme, such as tel: or mailto:, is offered to the system as ACTION_VIEW
            // in a new task. True is returned even when no app can open it, so the page never
            // shows a load error for it.
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                browserActivity.startActivity(viewIntent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Does nothing for null or empty input, or for URLs that start with neither http nor intent.
     */
    public final void openIntentUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https") || url.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // This targets the com.android.browser package. When that app is absent,
                    // startActivity throws and the catch reopens the same URL in a new instance of
                    // this screen instead.
                    intent.setPackage("com.android.browser");
                    // The uid query carries AppConfig.channel and is added on both the external
                    // path and the in-app fallback.
                    intent.setData(Uri.parse(PriceFormatter.INSTANCE.appendQuery(url, "uid=" + AppConfig.channel)));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent browserIntent = new Intent(this, BrowserActivity.class);
                    browserIntent.putExtra("url", PriceFormatter.INSTANCE.appendQuery(url, "uid=" + AppConfig.channel));
                    startActivity(browserIntent);
                }
            } else if (url.startsWith("intent")) {
                try {
                    String rest = url.replace("intent:", "");
                    Intent intent = null;
                    // intent:http(s) links open in a new instance of this screen rather than in an
                    // external app.
                    if (rest.startsWith("https") || rest.startsWith("http")) {
                        intent = new Intent(this, BrowserActivity.class);
                        intent.putExtra("url", PriceFormatter.INSTANCE.appendQuery(rest, "uid=" + AppConfig.channel));
                    } else {
                        // Format: action,key:intValue,key:intValue...
                        String[] parts = rest.split(",");
                        intent = new Intent(parts[0]);
                        // only the app's own screens answer a page's action
                        intent.setPackage(getPackageName());
                        // Example: intent:ACTION_X,level:3,mode:1 splits into [ACTION_X, level:3,
                        // mode:1] and yields int extras level=3 and mode=1. A pair without a
                        // colon, or with a non-integer value, throws, and the catch below drops
                        // the whole launch.
                        for (int i = 1; i < parts.length; i++) {
                            String[] pair = parts[i].split(":");
                            intent.putExtra(pair[0], Integer.parseInt(pair[1]));
                        }
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before ButterKnife.bind, because binding looks up required views
        // in the decor view and fails if they are absent.
        setContentView(R.layout.activity_web_browser);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this, getWindow().getDecorView());
        // Help mode swaps the bottom navigation bar for the help bar.
        if (getIntent().getBooleanExtra("help", false)) {
            helpBarView.setVisibility(View.VISIBLE);
            toolBar.setVisibility(View.GONE);
        }
        // JavaScript, DOM storage and script-opened windows are enabled for page content. Wide
        // viewport with overview mode zooms desktop-width pages out to fit the screen, and pinch
        // zoom stays available.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // At each page start, the back and forward icons switch between their enabled and
                // disabled variants based on the WebView history at that moment.
                if (webView.canGoBack()) {
                    mPrevBtn.setImageResource(R.mipmap.ic_go_back);
                } else {
                    mPrevBtn.setImageResource(R.mipmap.ic_go_back_dis);
                }
                if (webView.canGoForward()) {
                    mNextBtn.setImageResource(R.mipmap.ic_next);
                } else {
                    mNextBtn.setImageResource(R.mipmap.ic_next_dis);
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
                // Returning false after a real renderer crash lets the system end the app, per the
                // WebView contract; only a renderer that the system killed is recovered here.
                if (renderProcessGoneDetail.didCrash()) {
                    return false;
                }
                // The dead WebView is detached, destroyed and its field nulled, so the screen
                // keeps running without a page. Returning true tells the system that the app
                // handled the loss.
                if (BrowserActivity.this.mWebView != null) {
                    ((ViewGroup) BrowserActivity.this.mWebView.getParent()).removeView(BrowserActivity.this.mWebView);
                    BrowserActivity.this.mWebView.destroy();
                    BrowserActivity.this.mWebView = null;
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Both overloads delegate to handleUrl, so the newer request-based callback and
                // the older string callback apply the same rules.
                return BrowserActivity.handleUrl(BrowserActivity.this, webResourceRequest.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return BrowserActivity.handleUrl(BrowserActivity.this, url);
            }
        });
        // Installs the progress-bar client, which also inherits the fullscreen video handling.
        mWebView.setWebChromeClient(new BrowserProgressChromeClient(this));
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onRenderProcessGone has already destroyed and
        // cleared the WebView.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from share, purchase or other launched screens.
        // It asks NativeAdManager to show an interstitial under the "browser" key, subject to its
        // interval.
        NativeAdManager.getInstance(this).showInterstitialAfterInterval(this, "browser");
    }
}
