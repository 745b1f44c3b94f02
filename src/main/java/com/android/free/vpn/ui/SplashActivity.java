/*
 * Starts a dynamic-link lookup with listeners and runs SplashInitTask on a new thread. Then, on
 * the UI thread, it preloads the home native ad and moves to TabMainActivity, unless the activity
 * is finishing or a full-screen ad is showing.
 */
package com.android.free.vpn.ui;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import app.purchase.BaseActivity;
import app.purchase.DynamicLinkSuccessListener;
import app.purchase.SplashFailureListener;
import app.purchase.SplashInitTask;
import app.vpn.config.NativeAdManager;

/**
 * The launcher. It reads a pending dynamic link, runs the start-up work off the main thread and
 * then opens the main tab screen. While an app-open ad shows over this screen, the ad's dismissal
 * opens the main screen instead.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup runs asynchronously alongside the start-up thread, and both listeners get
        // this activity.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(new DynamicLinkSuccessListener(this))
                .addOnFailureListener(new SplashFailureListener(this));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs to completion on the background thread before anything is posted to the UI
                // thread.
                new SplashInitTask(SplashActivity.this).run();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // with the settings fetched, the home tab's native ad is loaded ahead
                        NativeAdManager.getInstance(SplashActivity.this).preloadNativeAd(getApplicationContext(), "home");
                        // isFinishing keeps an activity that is already closing from starting
                        // TabMainActivity.
                        if (!isFinishing() && !AppOpenManager.isFullScreenShowing) {
                            startActivity(new Intent(SplashActivity.this, TabMainActivity.class));
                            finish();
                        }
                    }
                });
            }
        }).start();
    }
}
