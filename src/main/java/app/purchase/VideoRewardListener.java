package app.purchase;

import com.android.free.vpn.ui.TaskDialogActivity;

import app.vpn.config.AdManager.RewardListener;
import app.vpn.config.VpnCfgManager.LogEventTask;

/**
 * Only logs a video_reward event when a reward arrives. The activity argument is not kept.
 */
public class VideoRewardListener implements RewardListener {

    public VideoRewardListener(TaskDialogActivity taskDialogActivity) {
    }

    @Override
    public void onRewarded() {
        c.a.a.a.y0.m.o1.c_2.x0(e.a.i0.f, e.a.z.b_4, null, new LogEventTask("", "video_reward", null), 2, null);
    }
}
