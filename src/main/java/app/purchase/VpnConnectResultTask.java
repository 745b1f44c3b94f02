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

/**
 * Applies a probe result on the UI thread. A negative delay means the connection failed, and zero
 * or more means it succeeded.
 */
public final class VpnConnectResultTask implements Runnable {
    public final VPNFragment fragment;
    public final long delay;

    public VpnConnectResultTask(VPNFragment fragment, long delay) {
        this.fragment = fragment;
        this.delay = delay;
    }

    @Override
    public final void run() {
        VPNFragment f = fragment;
        long d = delay;
        // Cleared on both paths so a manual connect never stays pending.
        f.manualConnecting = false;
        if (d < 0L) {
            f.vpnActive = false;
            FirebaseAnalytics.getInstance(f.getContext()).logEvent("connect_failed", null);
            f.showConnectFailedDialog();
            // After a failure the node is reset so the next attempt does not reuse it.
            PriceFormatter.INSTANCE.reset(f.getContext());
        } else {
            f.vpnActive = true;
            f.testDownloadSpeed();
            FirebaseAnalytics.getInstance(f.getContext()).logEvent("connect_success", null);
            f.startActivity(new Intent(f.getContext(), VpnConnectReport.class));
        }

        // The shared flag is updated before the UI is redrawn, so both show the same state.
        VpnManager.stopped = f.vpnActive;
        f.updateConnectState();

        // The report is sent for success and failure. The delay goes as its decimal string,
        // negative on failure.
        HashMap map = new HashMap<>();
        map.put("uid", AppConfig.channel);
        map.put("gid", VpnCfgManager.appConfig.getSection());
        map.put("delay", "" + d);
        map.put("iso", Locale.getDefault().getCountry());
        map.put("url", VpnCfgManager.appConfig.getTestUrl());
        map.put("network", "" + PriceFormatter.INSTANCE.getNetworkType(f.getContext()));
        String json = new Gson().toJson(map);
        VpnCfgManager.INSTANCE.logEvent("vpn_test_connecting", json);
    }
}
