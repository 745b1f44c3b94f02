package app.purchase;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.free.vpn.ui.UnLockVipLineActivity;
import com.v2.vpn.security.free.R;

import app.vpn.config.AdManager;
import app.vpn.config.VpnCfgManager.LogEventTask;

/**
 * When a reward ad completes, records the activity's index as unlocked and closes the unlock
 * screen.
 */
public class UnlockRewardCallback
// RewardListener implementation
implements AdManager.RewardListener {

    public final UnLockVipLineActivity activity;

    public UnlockRewardCallback(UnLockVipLineActivity activity) {
        super();
        this.activity = activity;

    }

    @Override
    public void onRewarded() {
        c.v.c.k_2.d("unlock_reward", "eventName");
        String str2 = activity.index + "";
        c.v.c.k_2.d(str2, "values");
        c.a.a.a.y0.m.o1.c_2.x0(e.a.i0.f, e.a.z.b_4, null, new LogEventTask(str2, "unlock_reward", null), 2, null);
        // "unlock_indexs" is a comma-separated list. For example, "" with index 3 becomes "3", and
        // "3" with index 5 becomes "3,5". Repeated indexes are appended again.
        String unlock_indexs = activity.preferences.getPrefString("unlock_indexs", "");
        if (!TextUtils.isEmpty(unlock_indexs)) {
            activity.preferences.setPrefString("unlock_indexs", unlock_indexs + "," + activity.index);
        } else {
            activity.preferences.setPrefString("unlock_indexs", unlock_indexs + "" + activity.index);
        }
        // Stores the time of the latest unlock in milliseconds.
        activity.preferences.setPrefLong("last_unlock_indexs", System.currentTimeMillis());
        Toast.makeText(activity, R.string.unlock_vip_success, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
