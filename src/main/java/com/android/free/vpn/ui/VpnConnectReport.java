/*
 * Shows a report after a VPN connection: the server name from preferences, total bytes downloaded
 * and uploaded, and elapsed time. These values are redrawn once a second by timerHandler while the
 * VPN runs. onCreate binds the views, starts the timer only if VpnManager reports a running core,
 * fills a banner from a JSON config value, and requests native and interstitial ads. Each tick
 * reads static counters on VpnManager, so the timer must be stopped with removeMessages(0) on back
 * and on destroy.
 */
package com.android.free.vpn.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.free.vpn.dto.HomeBanner;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.v2.vpn.security.free.R;


import app.config.AppConfig;
import app.purchase.BaseActivity;
import app.vpn.config.NativeAdManager;
import app.vpn.config.VpnCfgManager;
import app.vpn.config.PriceFormatter;
import app.vpn.service.VpnManager;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class VpnConnectReport extends BaseActivity {
    public static final int initialValue = 0;
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.app_bannerView)
    public SimpleDraweeView appBannerView;
    @BindView(R.id.connected_down_tv)
    public TextView downloadTv;
    @BindView(R.id.connected_during_tv)
    public TextView duringTv;
    @BindView(R.id.connect_native_view)
    public FrameLayout nativebanner;
    @BindView(R.id.connected_server_tv)
    public TextView serverTv;
    @BindView(R.id.connected_report_upload)
    public TextView uploadTv;
    // refreshes the connection statistics once a second
    public final Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The name is re-read on every tick, so a server change shows up. "Smart server" is
            // shown when no name is stored.
            VpnConnectReport.this.serverTv.setText(VpnConnectReport.this.prefs.getPrefString("pref_v2vpn_config_name", "Smart server"));
            // formatSpeed is reused to format the totals, and its per-second suffix is stripped
            // because these are cumulative counts.
            VpnConnectReport.this.downloadTv.setText(PriceFormatter.INSTANCE.formatSpeed(VpnManager.downlinkTotal).replace("/s", ""));
            VpnConnectReport.this.uploadTv.setText(PriceFormatter.INSTANCE.formatSpeed(VpnManager.uplinkTotal).replace("/s", ""));
            // Elapsed time is split with integer division. For 3,723,500 ms this gives 1 h, the
            // remaining 123,500 ms give 2 m, and 3,500 ms give 3 s, shown as "1h 2m 3s".
            long duration = System.currentTimeMillis() - VpnManager.sessionStartTime;
            new SimpleDateFormat("HH:mm:ss", Locale.US);
            long hr = duration / 3600000;
            long min = (duration % 3600000) / 60000;
            long sec = (duration % 60000) / 1000;
            VpnConnectReport.this.duringTv.setText(hr + "h " + min + "m " + sec + "s");
            // Each tick schedules the next one, so the loop runs until message 0 is removed. There
            // is no other stop condition.
            VpnConnectReport.this.timerHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    };

    @Override
    public void onBackPressed() {
        // Stops the ticking before leaving, so no update lands after finish().
        this.timerHandler.removeMessages(0);
        // For the ironsource source the screen closes only when the ad is dismissed. Otherwise the
        // ad is requested with no listener and the activity finishes at once. Neither path calls
        // super.onBackPressed().
        if (AppConfig.adSource.equals("ironsource")) {
            NativeAdManager.getInstance(this).showInterstitialOrFallback(this, "connect", new NativeAdManager.DismissListener() {
                @Override
                public void onDismissed(String from) {
                    VpnConnectReport.this.finish();
                }
            });
            return;
        }
        NativeAdManager.getInstance(this).showInterstitialOrFallback(this, "connect", null);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binds against the decor view after setContentView, since the views exist only once the
        // layout is set.
        ButterKnife.bind(this, getWindow().getDecorView());
        // The timer starts only if the VPN core is running when the screen opens. Otherwise the
        // text views keep their layout values.
        if (VpnManager.v2rayPoint.getIsRunning()) {
            this.timerHandler.sendEmptyMessageDelayed(0, 1000L);
        }
        // An empty config value makes Gson return null, which the check below treats as no banner.
        // Only the first banner entry is shown, stretched with FIT_XY.
        String conf = NativeAdManager.getInstance(this).getConfigValue(this, "connect_banner", "");
        final HomeBanner banner = new Gson().fromJson(conf, HomeBanner.class);
        if (banner != null && banner.getBanners().size() > 0) {
            this.appBannerView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            final HomeBanner.BannerInfo bannerInfo = banner.getBanners().get(0);
            this.appBannerView.setImageURI(bannerInfo.getImage());
            this.appBannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = bannerInfo.getUrl();
                    // report the click event in the background
                    VpnCfgManager.INSTANCE.logEvent("click_home_banner", url);
                    // Empty URLs are logged but open nothing.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // The "http" test also matches https. An external viewer is tried first, with
                    // uid set to AppConfig.channel. If startActivity throws, for example because
                    // no app can view the link, the in-app BrowserActivity gets the same URL.
                    if (url.startsWith("https") || url.startsWith("http")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(PriceFormatter.INSTANCE.appendQuery(url, "uid=" + AppConfig.channel)));
                            VpnConnectReport.this.startActivity(intent);
                            return;
                        } catch (Exception e) {
                            Intent intent = new Intent(VpnConnectReport.this, BrowserActivity.class);
                            intent.putExtra("url", PriceFormatter.INSTANCE.appendQuery(url, "uid=" + AppConfig.channel));
                            VpnConnectReport.this.startActivity(intent);
                            return;
                        }
                    }
                    // intent: links send web addresses to BrowserActivity directly rather than to
                    // an external app. URLs with any other scheme do nothing.
                    if (url.startsWith("intent")) {
                        try {
                            Intent intent = null;
                            // replace removes every "intent:" in the string, not only the leading
                            // one.
                            String uri = url.replace("intent:", "");
                            if (uri.startsWith("https") || uri.startsWith("http")) {
                                intent = new Intent(VpnConnectReport.this, BrowserActivity.class);
                                intent.putExtra("url", PriceFormatter.INSTANCE.appendQuery(uri, "uid=" + AppConfig.channel));
                            } else {
                                // format: action,key:intValue,key:intValue...
                                String[] values = uri.split(",");
                                // For example, "some.ACTION,page:2" builds an Intent with action
                                // "some.ACTION" and int extra page=2. A pair without a colon, or
                                // with a non-integer value, throws and is caught below, so nothing
                                // starts.
                                intent = new Intent(values[0]);
                                for (int i = 1; i < values.length; i++) {
                                    String[] subAttr = values[i].split(":");
                                    intent.putExtra(subAttr[0], Integer.parseInt(subAttr[1]));
                                }
                            }
                            VpnConnectReport.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // The native ad loads into nativebanner under the "report" placement. The interstitial is
        // requested under "connect", the same name used on back.
        NativeAdManager.getInstance(this).loadNativeAd(this, this.nativebanner, "report");
        NativeAdManager.getInstance(this).showInterstitial(this, "connect", null);
        // report the impression event in the background
        VpnCfgManager.INSTANCE.logEvent("start_vpn_report", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the handler does not update views of a destroyed activity.
        this.timerHandler.removeMessages(0);
    }
}
