package app.purchase;

import com.android.free.vpn.ui.VipCenterActivity;

import app.vpn.config.AdManager;
import app.vpn.config.VpnCfgManager;

import coroutine.core.GlobalCoroutineScope;
import coroutine.core.MainDispatchers;

import lib.support.async.jvm.internal.coroutines.builders.AsyncLauncher;

public class VipVideoRewardListener implements AdManager.RewardListener {
    /**
     * The activity is not kept.
     */
    public VipVideoRewardListener(VipCenterActivity activity) {
    }

    @Override
    public void onRewarded() {
        // Only logs the reward, with no payload.
        AsyncLauncher.launch(GlobalCoroutineScope.INSTANCE, MainDispatchers.main, null, new VpnCfgManager.LogEventTask("", "video_reward", null), 2, null);
    }
}
