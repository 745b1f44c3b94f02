/*
 * Applies a connection test result on the UI thread. A negative delay marks the VPN inactive,
 * reports the failure and resets the node; otherwise it marks it active, starts a speed test and
 * opens the connect report. Both paths then refresh the connect state and log a JSON test summary.
 */
package app.purchase;

import android.content.Intent;

import com.android.free.vpn.ui.VPNFragment;
import com.android.free.vpn.ui.VpnConnectReport;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.AppConfig;
import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;
import com.google.gson.Gson;
import app.vpn.service.VpnManager;



import java.util.HashMap;
import java.util.Locale;

public final class VpnConnectResultTask implements Runnable {
    public final VPNFragment fragment;
    public final long delay;

    public VpnConnectResultTask(VPNFragment fragment, long delay) {
        this.fragment = fragment;
        this.delay = delay;
    }

    @Override
    public final void run() {
        // Cleared first so the fragment stops treating a manual connect as in progress, whatever
        // the result.
        fragment.manualConnecting = false;
        // Only a negative delay counts as failure; zero goes down the success path.
        if (delay < 0L) {
            fragment.vpnActive = false;
            FirebaseAnalytics.getInstance(fragment.getContext()).logEvent("connect_failed", null);
            fragment.showConnectFailedDialog();
            PriceFormatter.INSTANCE.reset(fragment.getContext());
        } else {
            fragment.vpnActive = true;
            fragment.testDownloadSpeed();
            FirebaseAnalytics.getInstance(fragment.getContext()).logEvent("connect_success", null);
            fragment.startActivity(new Intent(fragment.getContext(), VpnConnectReport.class));
        }

        // The static flag takes the fragment's new state before updateConnectState reads it.
        VpnManager.stopped = fragment.vpnActive;
        fragment.updateConnectState();

        // Each value is logged as a string; a delay of 230 goes in as "230" and a failure as its
        // negative number. Gson serializes the map into one JSON object for the
        // vpn_test_connecting event.
        HashMap map = new HashMap<>();
        map.put("uid", AppConfig.channel);
        map.put("gid", VpnCfgManager.appConfig.getSection());
        map.put("delay", "" + delay);
        map.put("iso", Locale.getDefault().getCountry());
        map.put("url", VpnCfgManager.appConfig.getTestUrl());
        map.put("network", "" + PriceFormatter.INSTANCE.getNetworkType(fragment.getContext()));
        String json = new Gson().toJson(map);
        VpnCfgManager.INSTANCE.logEvent("vpn_test_connecting", json);
    }
}
