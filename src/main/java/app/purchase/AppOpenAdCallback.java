/*
 * Reacts to the lifecycle of one AppOpenManager's full-screen app-open ad. Showing sets the shared
 * static isFullScreenShowing flag and logs the current activity's class name. Dismissal clears
 * that flag, drops the used ad and calls loadAd(0). When the ad was shown over an activity whose
 * class name contains SplashActivity, dismissal also opens the main tab screen.
 */
package app.purchase;

import android.content.Intent;

import com.android.free.vpn.ui.AppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.vpn.config.VpnCfgManager;

public class AppOpenAdCallback extends FullScreenContentCallback {
    public final AppOpenManager appOpenManager;

    public AppOpenAdCallback(AppOpenManager appOpenManager) {
        super();
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        appOpenManager.appOpenAd = null;
        AppOpenManager.isFullScreenShowing = false;
        if (appOpenManager.adActivity.getClass().getName().contains("SplashActivity")) {
            appOpenManager.adActivity.startActivity(new Intent("com.android.free.vpn.tab_main"));
            // Finishing the splash activity after starting the main tab keeps the user from
            // returning to it with Back.
            appOpenManager.adActivity.finish();
        }
        appOpenManager.loadAd(0);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {

    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isFullScreenShowing = true;
        String activityName = appOpenManager.currentActivity.getClass().getName();
        VpnCfgManager.INSTANCE.logEvent("g_openAd_show", activityName);
    }
}
