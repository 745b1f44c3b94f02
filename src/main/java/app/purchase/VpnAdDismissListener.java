/*
 * Runs when an interstitial ad is dismissed: logs the close event with its origin, then offers a
 * rewarded video only when the ad config switch is on.
 */
package app.purchase;

import com.android.free.vpn.ui.VPNFragment;

import app.vpn.config.NativeAdManager;
import app.vpn.config.VpnCfgManager;



public final class VpnAdDismissListener implements NativeAdManager.DismissListener {
    public final VPNFragment fragment;

    public VpnAdDismissListener(VPNFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismissed(String from) {
        // The dismissal is logged with the given origin before the config check.
        VpnCfgManager.INSTANCE.logEvent("g_inter_closed", from);
        // A missing key yields "0", which leaves the video off; a non-numeric value makes parseInt
        // throw NumberFormatException.
        int closedEnable = Integer.parseInt(
                NativeAdManager.getInstance(fragment.getContext())
                        .getConfigValue(fragment.getContext(), "ad_closed_enable", "0"));
        if (closedEnable == 1) {
            fragment.tryShowRewardVideo();
        }
    }
}
