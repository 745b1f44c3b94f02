/*
 * Loads and shows an app-open ad whenever the process comes to the foreground. Activity callbacks
 * keep currentActivity pointing at the last started or resumed activity. The process ON_START
 * event then, 150 ms later, either shows a cached ad over that activity or starts a load. Loading
 * walks the "ab_open_units" list by index, moving on after each failure. Users with
 * pref_user_level 3 never load ads.
 */
package com.android.free.vpn.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.free.vpn.VPNApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.purchase.AppOpenAdCallback;
import app.vpn.config.NativeAdManager;

import java.util.Date;

import me.dozen.dpreference.DPreference;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so every instance shares one flag; while it is true, onStart loads instead of
     * showing. Nothing in this class sets it.
     */
    public static boolean isFullScreenShowing;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final VPNApplication app;
    public Activity currentActivity;
    public Activity adActivity;
    public DPreference preference;

    public AppOpenManager(VPNApplication app) {
        preference = new DPreference(app, app.getPackageName() + "_preferences");
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
        // Observing ProcessLifecycleOwner makes ON_START fire when the whole app returns to the
        // foreground, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public AppOpenAd appOpenAd = null;
    public long loadTimeMillis = 0L;

    public void loadAd(final int unitIndex) {
        int level = preference.getPrefInt("pref_user_level", 0);
        // Level 3 skips loading entirely, so no new app-open ad is ever cached for it.
        if (level == 3) {
            return;
        }
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                // On failure at index 0 it tries index 1, and so on until getUnitId returns empty,
                // with no delay between attempts.
                String nextUnitId = NativeAdManager.getInstance(app).getUnitId("ab_open_units", unitIndex + 1);
                if (!TextUtils.isEmpty(nextUnitId)) {
                    loadAd(unitIndex + 1);
                }
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
                loadTimeMillis = (new Date()).getTime();
            }
        };
        String id = NativeAdManager.getInstance(app).getUnitId("ab_open_units", unitIndex);
        // An empty unit id falls back to the built-in default id.
        id = TextUtils.isEmpty(id) ? "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX" : id;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(app, id, request, 1, loadCallback);
    }

    /**
     * An ad is usable for four hours after it was loaded.
     */
    public boolean isAdAvailable() {
        // 14400000 ms is 4 × 60 × 60 × 1000. For example, an ad loaded at t=0 is usable at
        // t=14,399,999 and stale at t=14,400,000.
        return appOpenAd != null && (new Date()).getTime() - loadTimeMillis < 14400000L;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Posted to the calling thread's looper and run 150 ms later, so it reads currentActivity
        // as it is at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (currentActivity != null) {
                    // These are substring matches on the class name, so any activity whose name
                    // contains one of these words is skipped, including this app's own. In that
                    // case no ad is loaded either.
                    if (currentActivity.getClass().getName().contains("AudienceNetworkActivity")
                            || currentActivity.getClass().getName().contains("ControllerActivity")
                            || currentActivity.getClass().getName().contains("InterstitialActivity")
                            || currentActivity.getClass().getName().contains("AdActivity")
                            || currentActivity.getClass().getName().contains("AdColony")
                            || currentActivity.getClass().getName().contains("AppLovin")
                            || currentActivity.getClass().getName().contains("Vungle")
                            || currentActivity.getClass().getName().contains("TTFullScreenVideoActivity")
                            || currentActivity.getClass().getName().contains("MoPub")
                            || currentActivity.getClass().getName().contains("TTFull")) { // 避免遮盖有开屏广告的页面
                        return;
                    }
                }

                if (!isFullScreenShowing && isAdAvailable()) {
                    AppOpenAdCallback fullScreenContentCallback = new AppOpenAdCallback(AppOpenManager.this);
                    // Records where the ad was shown, for the callback that receives this manager.
                    adActivity = currentActivity;
                    appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                    appOpenAd.show(currentActivity);
                } else {
                    // Reached when an ad is already on screen or none fresh is cached. Loading
                    // restarts the unit list from index 0.
                    loadAd(0);
                }
            }
        }, 150);
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, even if another activity is current; the
        // next start or resume sets it again.
        currentActivity = null;
    }

}
