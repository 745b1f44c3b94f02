/*
 * Keeps the task list on the activity after dropping invite and unlock reward tasks, then
 * refreshes the task adapter.
 */
package app.purchase;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.VipCenterActivity;

import java.util.ArrayList;

public class VipTaskFilter implements Runnable {
    public final VipCenterActivity activity;
    public final ArrayList<TaskResult.TaskInfo> items;

    public VipTaskFilter(VipCenterActivity activity, ArrayList<TaskResult.TaskInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        VipCenterActivity activity = this.activity;
        ArrayList<TaskResult.TaskInfo> tasks = this.items;

        // The activity now holds the same list object as items, so the removal below also changes
        // the list passed in.
        activity.taskInfos = tasks;

        // Matches are gathered first and removed in one removeAll call, so the indexed loop never
        // sees the list shrink under it.
        ArrayList<TaskResult.TaskInfo> removed = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            TaskResult.TaskInfo task = tasks.get(i);
            if (task.getTaskCode().equals("invite_reward") || task.getTaskCode().equals("unlock_reward")) {
                removed.add(task);
            }
        }

        activity.taskInfos.removeAll(removed);
        activity.taskAdapter.notifyDataSetChanged();
    }
}
