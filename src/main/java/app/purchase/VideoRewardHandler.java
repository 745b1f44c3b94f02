package app.purchase;

import com.android.free.vpn.ui.VPNFragment;

import app.config.AppConfig;
import app.vpn.config.AdManager;
import app.vpn.config.VpnCfgManager;

import coroutine.core.GlobalCoroutineScope;
import coroutine.core.MainDispatchers;

import lib.support.async.jvm.internal.coroutines.builders.AsyncLauncher;

public final class VideoRewardHandler implements AdManager.RewardListener {
    public final VPNFragment fragment;

    public VideoRewardHandler(VPNFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRewarded() {
        VPNFragment f = fragment;
        // The reward is logged first, then user info and the task list are refreshed.
        AsyncLauncher.launch(
                GlobalCoroutineScope.INSTANCE,
                MainDispatchers.main,
                null,
                new VpnCfgManager.LogEventTask("", "video_reward", null),
                2, null);
        String userid = AppConfig.channel;
        // channel goes to UserInfoTask as the user id and channelCode as the message token, in
        // that argument order.
        String msgToken = AppConfig.channelCode;
        AsyncLauncher.launch(
                GlobalCoroutineScope.INSTANCE,
                MainDispatchers.main,
                null,
                new VpnCfgManager.UserInfoTask(msgToken, userid, null),
                2, null);
        // The task list is fetched on a new thread, not on the main dispatcher.
        new Thread(new TaskListFetcher(f)).start();
    }
}
