/*
 * Applies the result of a connection attempt to the VPN screen. On success it marks the VPN
 * active, starts a download speed test and opens the connect report. With the ironsource ad
 * source, the report waits until a loaded interstitial is dismissed. On failure it clears the flag
 * and shows the failure dialog. Either way the result is copied to VpnManager.stopped before
 * updateConnectState runs.
 */
package app.purchase;

import android.content.Intent;

import com.android.free.vpn.ui.VPNFragment;
import com.android.free.vpn.ui.VpnConnectReport;

import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.service.VpnManager;

/**
 * Runs after a connection attempt and judges success from delay. A value above 0 and at most
 * fragment.vipMaxDelay counts as connected.
 */
public class VpnConnectRunnable implements Runnable {
    public final VPNFragment fragment;
    public final long delay;

    @Override
    public void run() {
        // For example, with vipMaxDelay 5000, a delay of 1200 succeeds, while 0 or 6000 shows
        // the failure dialog.
        if (delay > 0 && delay <= fragment.vipMaxDelay) {
            fragment.vpnActive = true;
            fragment.testDownloadSpeed();
            if (AppConfig.adSource.equals("ironsource")) {
                // If showLoadedInterstitial returns false, the report opens at once. If it returns
                // true, opening the report is left to the dismiss listener.
                if (!(
                        NativeAdManager.getInstance(this.fragment.getContext()).showLoadedInterstitial(this.fragment.getActivity(), "connect", new NativeAdManager.DismissListener() {
                    @Override
                    public void onDismissed(String from) {
                        VpnConnectRunnable.this.fragment.startActivity(new Intent(VpnConnectRunnable.this.fragment.getContext(), VpnConnectReport.class));
                    }
                })
                )) {
                    fragment.startActivity(new Intent(fragment.getContext(), VpnConnectReport.class));
                }
            } else {
                fragment.startActivity(new Intent(fragment.getContext(), VpnConnectReport.class));
            }
        } else {
            fragment.vpnActive = false;
            fragment.showConnectFailedDialog();
        }
        // VpnManager.stopped takes the same value as vpnActive: true after success, false after
        // failure.
        VpnManager.stopped = fragment.vpnActive;
        fragment.updateConnectState();
    }

    public VpnConnectRunnable(VPNFragment vpnFragment, long delay) {
        fragment = vpnFragment;
        this.delay = delay;
    }
}
