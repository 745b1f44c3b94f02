/*
 * Finishes the native ad activity when NativeAdManager reports the ad dismissed, whatever its
 * name.
 */
package app.purchase;

import com.android.free.vpn.ui.NativeAdActivity;

import app.vpn.config.NativeAdManager;

public class NativeAdCloseListener implements NativeAdManager.DismissListener {

    public final NativeAdActivity activity;

    public NativeAdCloseListener(NativeAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed(String name) {
        activity.finish();
    }
}
