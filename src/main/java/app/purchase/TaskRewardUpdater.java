/*
 * Applies a fetched task list to the VPN fragment's reward views. It recomputes extraTraffic,
 * finds the video-reward and invite tasks, and handles an unlock reward with no progress. It then
 * shows or hides the free-traffic, watch-ad and invite views, so it must run on the UI thread. Any
 * error is printed and stops the remaining updates.
 */
package app.purchase;

import android.view.View;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.VPNFragment;

import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;

import java.util.ArrayList;

public final class TaskRewardUpdater implements Runnable{
    public final VPNFragment fragment;
    public final ArrayList tasks;

    @Override
    public final void run() {
        VPNFragment fragment = this.fragment;
        ArrayList tasks = this.tasks;
        try {
            // Reset first so a repeated run recomputes the total instead of adding to the last
            // one.
            fragment.extraTraffic = 0;
            TaskResult.TaskInfo videoTask = null;
            long videoReward = 0;
            TaskResult.TaskInfo inviteTask = null;
            for (Object obj : tasks) {
                TaskResult.TaskInfo task = (TaskResult.TaskInfo) obj;
                if (task.getTaskCode().equals("invite_reward")) {
                    inviteTask = task;
                } else if (task.getTaskCode().equals("unlock_reward")) {
                    // An unlock reward with zero progress clears the stored "unlock_indexs" and
                    // selects group 0, line -1.
                    if (task.getTaskProgress() == 0) {
                        fragment.preferences.removePreference("unlock_indexs");
                        VpnCfgManager.INSTANCE.selectNode(0, -1);
                    }
                } else {
                    // Remaining reward = (limit - progress) * reward, e.g. limit 5, progress 2,
                    // reward 100 adds 300. Invite and unlock tasks add nothing.
                    fragment.extraTraffic += (task.getTaskLimit() - task.getTaskProgress()) * task.getTaskReward();
                    if (task.getTaskCode().equals("video_reward")) {
                        // Several video_reward tasks add up here, but videoTask keeps only the
                        // last one.
                        videoReward = ((task.getTaskLimit() - task.getTaskProgress()) * task.getTaskReward()) + videoReward;
                        videoTask = task;
                    }
                }
            }
            if (fragment.extraTraffic > 0) {
                fragment.updateTrafficView();
            } else {
                // A total of zero or less hides the free-traffic view.
                fragment.mFreeTrafficView.setVisibility(View.GONE);
            }
            if (videoReward <= 0 || videoTask == null) {
                fragment.mViewRewardTv.setVisibility(View.GONE);
                fragment.watchAdBtn.setEnabled(false);
            } else {
                fragment.watchAdBtn.setEnabled(true);
                fragment.mViewRewardTv.setVisibility(View.VISIBLE);
                // The label shows one task's per-view reward, not the videoReward total, with "/s"
                // removed from the formatted speed.
                fragment.mViewRewardTv.setText("+" + PriceFormatter.INSTANCE.formatSpeed(videoTask.getTaskReward()).replace("/s", ""));
                fragment.watchAdBtn.setOnClickListener(new TaskRewardClickListener(fragment, videoTask));
            }
            if (inviteTask != null) {
                fragment.inviteFriendsView.setVisibility(View.VISIBLE);
                fragment.inviteTaskTv.setText(inviteTask.getTaskName());
                fragment.inviteImageView.setImageURI(inviteTask.getIcon());
                fragment.inviteFriendsView.setOnClickListener(new TaskUrlClickListener(fragment, inviteTask));
                // Returning here keeps the invite view visible; with no invite task the line below
                // hides it.
                return;
            }
            fragment.inviteFriendsView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TaskRewardUpdater(VPNFragment fragment,ArrayList tasks){
        this.fragment = fragment;
        this.tasks = tasks;
    }
}
