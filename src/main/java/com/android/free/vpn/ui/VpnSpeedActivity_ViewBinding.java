/*
 * Looks up VpnSpeedActivity's views by id and sets up the start button, whose click either starts
 * a speed test or stops one that is running. findRequiredView throws when an id is missing from
 * the layout, so every field is set once the constructor returns. unbind clears the fields and the
 * listener and may run only once.
 */
package com.android.free.vpn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2.vpn.security.free.R;

import app.purchase.SpeedTestTask;
import app.vpn.config.NativeAdManager;

public class VpnSpeedActivity_ViewBinding implements Unbinder {
  public VpnSpeedActivity target;

  /**
   * Kept so unbind can remove the click listener.
   */
  public View startSpeedView;

  public VpnSpeedActivity_ViewBinding(final VpnSpeedActivity target, View source) {
    this.target = target;

    View view;
    target.pointView = Utils.findRequiredView(source, R.id.point_view, "field 'pointView'");
    target.speedBarView = Utils.castView(Utils.findRequiredView(source, R.id.speed_barview, "field 'speedBarView'"), R.id.speed_barview, "field 'speedBarView'", SpeedBarView.class);
    target.speedValueText = Utils.castView(Utils.findRequiredView(source, R.id.speed_value_tv, "field 'speedValueText'"), R.id.speed_value_tv, "field 'speedValueText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_speed_btn, "field 'startBtn' and method 'startSpeed'");
    target.startBtn = Utils.castView(view, R.id.start_speed_btn, "field 'startBtn'", TextView.class);
    startSpeedView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        VpnSpeedActivity activity = target;
        // The display is reset whether this click starts a test or stops one.
        activity.speedValueText.setText("0.0");
        activity.pointView.setRotation(-135);
        activity.pointerAngle = -135;
        // A click during a test stops it instead of starting another.
        if (activity.testing) {
          activity.stopSpeedTest();
          activity.startBtn.setText(R.string.start_speed_test);
        } else {
          activity.startBtn.setText(R.string.stop_speed_test);
          Toast.makeText(activity, R.string.speed_test_connecting, Toast.LENGTH_SHORT).show();
          activity.testing = true;
          // Zeroed so the first progress message of this run does not show the last run's totals.
          activity.downloadedBytes = 0;
          activity.durationMs = 0;
          // The address is read from getConfigValue, with a built-in fallback.
          String downloadUrl = NativeAdManager.getInstance(activity).getConfigValue(activity, "test_file_url", "https://www.bing.com/speedtest/extraextralarge.txt");
          // The thread starts only when the address is non-empty.
          if (!TextUtils.isEmpty(downloadUrl)) {
            // The task gets the activity, the address and 10 * 1024 * 1024 = 10,485,760 as a byte
            // count.
            activity.speedThread = new Thread(new SpeedTestTask(activity, downloadUrl, 10 * 1024 * 1024L));
            activity.speedThread.start();
          }
        }
        // Called after both branches, on start and on stop.
        NativeAdManager.getInstance(activity).showInterstitialAfterInterval(activity, "connect");
      }
    });
    target.lineNameTv = Utils.castView(Utils.findRequiredView(source, R.id.speed_line_name, "field 'lineNameTv'"), R.id.speed_line_name, "field 'lineNameTv'", TextView.class);
    target.bannerView = Utils.castView(Utils.findRequiredView(source, R.id.bottom_banner, "field 'bannerView'"), R.id.bottom_banner, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VpnSpeedActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointView = null;
    target.speedBarView = null;
    target.speedValueText = null;
    target.startBtn = null;
    target.lineNameTv = null;
    target.bannerView = null;

    // Removing the listener drops the click handler's hold on the activity.
    startSpeedView.setOnClickListener(null);
    startSpeedView = null;
  }
}
