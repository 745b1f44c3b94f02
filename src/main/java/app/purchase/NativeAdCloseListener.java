package app.purchase;

import com.android.free.vpn.ui.NativeAdActivity;

import app.vpn.config.AdManager;

/**
 * Closes the native ad activity once the ad is dismissed. The ad name is not used.
 */
public class NativeAdCloseListener implements AdManager.DismissListener {

    public final NativeAdActivity activity;

    public NativeAdCloseListener(NativeAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed(String name) {
        activity.finish();
    }
}
