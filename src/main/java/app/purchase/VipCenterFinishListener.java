/*
 * Ad dismiss callback that closes the VIP center activity as soon as the ad is dismissed, whatever
 * source string is passed.
 */
package app.purchase;

import com.android.free.vpn.ui.VipCenterActivity;

import app.vpn.config.NativeAdManager.DismissListener;

public final class VipCenterFinishListener implements DismissListener {
    public final VipCenterActivity activity;

    @Override
    public final void onDismissed(String from) {
        this.activity.finish();
    }

    public VipCenterFinishListener(VipCenterActivity vipCenterActivity) {
        this.activity = vipCenterActivity;
    }

}
