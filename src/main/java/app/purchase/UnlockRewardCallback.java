/*
 * Completes a VIP line unlock after a rewarded ad. It logs the activity's line index and appends
 * that index to the comma-separated unlock_indexs preference. It then stores the current time as
 * last_unlock_indexs, shows a success toast and closes the activity.
 */
package app.purchase;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.free.vpn.ui.UnLockVipLineActivity;
import com.v2.vpn.security.free.R;

import app.vpn.config.NativeAdManager;
import app.vpn.config.VpnCfgManager;

public class UnlockRewardCallback
// RewardListener implementation
implements NativeAdManager.RewardListener {

    public final UnLockVipLineActivity activity;

    public UnlockRewardCallback(UnLockVipLineActivity activity) {
        super();
        this.activity = activity;

    }

    @Override
    public void onRewarded() {
        String str2 = activity.index + "";
        VpnCfgManager.INSTANCE.logEvent("unlock_reward", str2);
        String unlock_indexs = activity.prefs.getPrefString("unlock_indexs", "");
        // A comma is added only when entries already exist, so unlocking 2 and then 5 stores "2"
        // and then "2,5". An index already in the list is appended again.
        if (!TextUtils.isEmpty(unlock_indexs)) {
            activity.prefs.setPrefString("unlock_indexs", unlock_indexs + "," + activity.index);
        } else {
            activity.prefs.setPrefString("unlock_indexs", unlock_indexs + "" + activity.index);
        }
        activity.prefs.setPrefLong("last_unlock_indexs", System.currentTimeMillis());
        Toast.makeText(activity, R.string.unlock_vip_success, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
