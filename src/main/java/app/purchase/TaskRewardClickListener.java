/*
 * Click handler that asks the VPNFragment to show its reward ad. The task it holds only feeds the
 * reward text computed before that call, so the same ad path runs for any task.
 */
package app.purchase;

import android.view.View;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.VPNFragment;

import app.vpn.config.PriceFormatter;

public class TaskRewardClickListener implements View.OnClickListener {

    public final VPNFragment fragment;
    public final TaskResult.TaskInfo info;

    public TaskRewardClickListener(VPNFragment vpnFragment, TaskResult.TaskInfo taskInfo) {
        this.fragment = vpnFragment;
        this.info = taskInfo;
    }

    @Override
    public void onClick(View view) {
        String rewardValue = PriceFormatter.INSTANCE.formatSpeed(info.getTaskReward()).replace("/s", "");
        fragment.showRewardAd();
    }
}
