package app.purchase;

import android.content.Intent;

import com.android.free.vpn.ui.VPNFragment;
import com.android.free.vpn.ui.VpnConnectReport;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.AppConfig;
import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;
import app.json.core.JsonConverter;
import app.vpn.service.VpnManager;

import coroutine.core.GlobalCoroutineScope;
import coroutine.core.MainDispatchers;

import lib.support.async.jvm.internal.coroutines.builders.AsyncLauncher;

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
            FirebaseAnalytics.getInstance(f.getContext()).a.zzx("connect_failed", null);
            f.showConnectFailedDialog();
            // After a failure the node is reset so the next attempt does not reuse it.
            PriceFormatter.instance.resetNode(f.getContext());
        } else {
            f.vpnActive = true;
            f.testDownloadSpeed();
            FirebaseAnalytics.getInstance(f.getContext()).a.zzx("connect_success", null);
            f.startActivity(new Intent(f.getContext(), VpnConnectReport.class));
        }

        // The shared flag is updated before the UI is redrawn, so both show the same state.
        VpnManager.connected = f.vpnActive;
        f.updateConnectState();

        // The report is sent for success and failure. The delay goes as its decimal string,
        // negative on failure.
        HashMap map = new HashMap<>();
        map.put("uid", AppConfig.uid);
        map.put("gid", VpnCfgManager.currentConfig.getSection());
        map.put("delay", "" + d);
        map.put("iso", Locale.getDefault().getCountry());
        map.put("url", VpnCfgManager.currentConfig.getTestUrl());
        map.put("network", "" + PriceFormatter.instance.getNetworkType(f.getContext()));
        String json = new JsonConverter().toJson(map);
        AsyncLauncher.launch(
                GlobalCoroutineScope.INSTANCE,
                MainDispatchers.main,
                null,
                new VpnCfgManager.LogEventTask(json, "vpn_test_connecting", null),
                2, null);
    }
}
