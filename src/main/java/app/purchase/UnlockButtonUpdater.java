/*
 * Runs on the UI thread to set the unlock activity's watch-ad button from a fetched task list. It
 * looks for the unlock_reward task. The button gets the green background and is enabled only while
 * that task's limit minus progress is above zero. Otherwise it gets the disabled background and is
 * switched off.
 */
package app.purchase;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.UnLockVipLineActivity;
import com.v2.vpn.security.free.R;

import java.util.ArrayList;
import java.util.Objects;

public final class UnlockButtonUpdater
// Runnable implementation
implements Runnable {
    public final UnLockVipLineActivity activity;
    public final ArrayList tasks;

    @Override public final void run() {
        UnLockVipLineActivity unLockVipLineActivity = this.activity;
        ArrayList<TaskResult.TaskInfo> arrayList = this.tasks;
        Objects.requireNonNull(unLockVipLineActivity);
        TaskResult.TaskInfo task = null;
        // The loop does not stop at a match, so if unlock_reward appears more than once, the last
        // entry wins.
        for (int i = 0; i < arrayList.size(); i++) {
            TaskResult.TaskInfo taskInfo = arrayList.get(i);
            if (taskInfo.getTaskCode().equals("unlock_reward")) {
                task = taskInfo;
            }
        }
        boolean isEnable = false;
        // With limit 3 and progress 3 nothing is left and the button is disabled, while progress 2
        // leaves 1 and enables it. A list without unlock_reward also disables it.
        if (task != null && (task.getTaskLimit() - task.getTaskProgress()) > 0) {
            unLockVipLineActivity.watchAdBtn.setBackgroundResource(R.drawable.watch_ads_green_bg);
            isEnable = true;
        } else {
            unLockVipLineActivity.watchAdBtn.setBackgroundResource(R.drawable.unlock_ads_disable_bg);
        }
        unLockVipLineActivity.watchAdBtn.setEnabled(isEnable);
    }

    public UnlockButtonUpdater(UnLockVipLineActivity unLockVipLineActivity, ArrayList arrayList) {
        this.activity = unLockVipLineActivity;
        this.tasks = arrayList;
    }
}
