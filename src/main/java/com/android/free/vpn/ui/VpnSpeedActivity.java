/*
 * Runs a download speed test and shows the result on a rotating dial pointer, an arc bar and a
 * number. The start button's click handler in the binding class resets the display, sets testing
 * and starts a background thread. Messages on the handler then move the dial (100), end the run
 * and log its size and duration (101), or reset the display (102). updateSpeedDisplay turns bytes
 * per second into a dial angle and keeps it in pointerAngle, so each animation starts where the
 * last one ended. stopSpeedTest interrupts the thread and drops queued updates, and onDestroy
 * calls it.
 */
package com.android.free.vpn.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.v2.vpn.security.free.R;


import app.config.AppConfig;
import app.purchase.BaseActivity;
import app.vpn.config.NativeAdManager;
import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VpnSpeedActivity extends BaseActivity
{
    /**
     * Both are set to zero at each start; the handler divides bytes by milliseconds and multiplies
     * by 1000 to get bytes per second.
     */
    public long downloadedBytes=0;
    public long durationMs=0;
    /**
     * The last angle the pointer was animated to, from -135 for zero to 135 for full scale.
     */
    public int pointerAngle=-135;

    /**
     * Set at a start click and cleared on finish, on failure or by stopSpeedTest; the click
     * handler reads it to choose between starting and stopping.
     */
    public boolean testing=false;

    @BindView(R.id.point_view)
    public View pointView;

    @BindView(R.id.start_speed_btn)
    public TextView startBtn;

    @BindView(R.id.speed_value_tv)
    public TextView speedValueText;

    @BindView(R.id.speed_line_name)
    public TextView lineNameTv;

    @BindView(R.id.bottom_banner)
    public FrameLayout bannerView;

    /** The arc behind the dial; it follows the pointer over the same 270 degrees. */
    public SpeedBarView speedBarView;

    /**
     * Assigned by the start click and set back to null by stopSpeedTest.
     */
    public Thread speedThread;

    @Override
    public void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_vpn_speed);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binding has to run before lineNameTv and pointView are used below; the decor view is the
        // root searched for the ids.
        ButterKnife.bind(this, getWindow().getDecorView());
        lineNameTv.setText(prefs.getPrefString("pref_v2vpn_config_name", "Smart server"));
        pointView.setRotation(-135);
        // 270 matches the pointer's sweep, because updateSpeedDisplay passes rotation + 135, which
        // runs from 0 to 270.
        speedBarView.setMaxNum(270);
        NativeAdManager.getInstance(this).showInterstitial(this, "connect", null);
        VpnCfgManager.INSTANCE.logEvent("start_vpn_speed", "");
        NativeAdManager adManager = NativeAdManager.getInstance(this);
        // No banner for user level 3
        if (adManager.prefs.getPrefInt("pref_user_level", 0) != 3) {
            adManager.loadBannerAd(this, bannerView, 0);
        }
    }

    // 100: progress update, 101: test finished, 102: test failed
    public final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    updateSpeedDisplay(VpnSpeedActivity.this, (float) downloadedBytes / durationMs*1000);
                    break;
                case 101:
                    updateSpeedDisplay(VpnSpeedActivity.this, (float) downloadedBytes / durationMs*1000);
                    testing=false;
                    Toast.makeText(VpnSpeedActivity.this, R.string.speed_test_done, Toast.LENGTH_SHORT).show();
                    // updateSpeedDisplay, called just above, sets the stop label, so the start
                    // label has to be restored after it.
                    startBtn.setText(R.string.start_speed_test);
                    Map<String, Object> props = new HashMap<>();
                    // Builds the properties of the test-result event, serialized to JSON with
                    // Gson.
                    props.put("uid", AppConfig.channel);
                    props.put("gid", VpnCfgManager.appConfig.getSection());
                    props.put("iso", Locale.getDefault().getCountry());
                    props.put("network", PriceFormatter.INSTANCE.getNetworkType(VpnSpeedActivity.this)+"");
                    props.put("during", durationMs);
                    props.put("size", downloadedBytes);
                    VpnCfgManager.INSTANCE.logEvent("vpn_test_speed", new Gson().toJson(props));
                    NativeAdManager.getInstance(VpnSpeedActivity.this).showInterstitialAfterInterval(VpnSpeedActivity.this, "connect");
                    break;
                case 102:
                    // On failure the pointer jumps back without animation, and pointerAngle keeps
                    // its last value.
                    pointView.setRotation(-135);
                    startBtn.setText(R.string.start_speed_test);
                    speedValueText.setText("0.0");
                    testing=false;
                    break;
            }
        }
    };

    /**
     * Converts bytes per second to megabits (8 bits, 1024 × 1024), maps the value to an angle in
     * bands, then animates the pointer and updates the arc, text and button. The bands 0–10 and
     * 50–150 each span 67.5 degrees and the others 33.75, so 10, 20, 50, 150, 300 and 500 fall at
     * -67.5, -33.75, 0, 67.5, 101.25 and 135. Example: 1,310,720 bytes/s gives 10.0, a rotation of
     * (int)-67.5 = -67 and an arc value of 68.
     */
    public static void updateSpeedDisplay(VpnSpeedActivity activity, float speedBps){
        DecimalFormat df=new DecimalFormat("0.0");
        int rotation;
        float speed = speedBps * 8 / (1024 * 1024);
        if (speed <= 10) {
            rotation = (int) (-135 + speed / 5.0f * 33.75f);
        } else if (speed <= 20) {
            rotation = (int) ( - 135 + 67.5f + (speed - 10) / 10 * 33.75f);
        } else if (speed <= 50) {
            rotation = (int) ( -135 + 101.25f + (speed - 20) / 30 * 33.75f);
        } else if (speed <= 150) {
            rotation = (int) ( - 135 + 135 + (speed - 50) / 50 * 33.75f);
        } else if (speed <= 300) {
            rotation = (int) ( - 135 + 202.5f + (speed - 150) / 150 * 33.75f);
        } else if (speed <= 500){
            rotation = (int) ( - 135 + 236.25f + (speed - 300) / 200 * 33.75f);
        } else {
            // Any speed above 500 holds the pointer at full scale.
            rotation = 135;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(activity.pointView, "rotation", activity.pointerAngle, rotation);
        // The pointer animation lasts 50 ms, the same duration passed to the arc.
        animator.setDuration(50);
        animator.start();
        activity.speedBarView.setValue(rotation + 135, 50);
        activity.speedValueText.setText(df.format(speed));
        activity.startBtn.setText(R.string.stop_speed_test);
        activity.pointerAngle=rotation;
    }

    /**
     * When no thread is running this only clears testing. Removing messages 100 and 101 keeps an
     * update already queued from moving the dial after the stop.
     */
    public final void stopSpeedTest(){
        if(speedThread!=null) {
            speedThread.interrupt();
            speedThread=null;
            handler.removeMessages(101);
            handler.removeMessages(100);
        }
        testing=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the thread and drops queued messages as the activity is destroyed.
        stopSpeedTest();
    }
}
