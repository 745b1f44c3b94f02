package app.purchase;

import com.android.free.vpn.ui.GetFreeTrafficActivity;

import app.vpn.config.AdManager;
import app.vpn.config.VpnCfgManager.LogEventTask;

/**
 * Reward listener that only logs "video_reward" with an empty values string. The constructor
 * argument is not stored.
 */
public class VideoRewardCallback
// RewardListener implementation
implements AdManager.RewardListener {
    public VideoRewardCallback(GetFreeTrafficActivity getFreeTrafficActivity) {
    }

    @Override
    public void onRewarded() {
        c.v.c.k_2.d("video_reward", "eventName");
        String values = "";
        c.v.c.k_2.d(values, "values");
        c.a.a.a.y0.m.o1.c_2.x0(e.a.i0.f, e.a.z.b_4, null, new LogEventTask(values, "video_reward", null), 2, null);
    }
}
