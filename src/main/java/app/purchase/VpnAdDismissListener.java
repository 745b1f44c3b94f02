package app.purchase;

import com.android.free.vpn.ui.VPNFragment;

import app.vpn.config.AdManager;
import app.vpn.config.VpnCfgManager;

import coroutine.core.GlobalCoroutineScope;
import coroutine.core.MainDispatchers;

import lib.support.async.jvm.internal.coroutines.builders.AsyncLauncher;

public final class VpnAdDismissListener implements AdManager.DismissListener {
    public final VPNFragment fragment;

    public VpnAdDismissListener(VPNFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismissed(String values) {
        VPNFragment f = fragment;
        // The dismissal is logged with the given values before the config check.
        AsyncLauncher.launch(GlobalCoroutineScope.INSTANCE, MainDispatchers.main,
                null, new VpnCfgManager.LogEventTask(values, "g_inter_closed", null),
                2, null);
        // A missing value defaults to "0", which disables the reward video. A non-numeric value
        // throws NumberFormatException.
        int closedEnable = Integer.parseInt(
                AdManager.getInstance(f.getContext())
                        .getConfigValue(f.getContext(), "ad_closed_enable", "0"));
        if (closedEnable == 1) {
            f.tryShowRewardVideo();
        }
    }
}
