package app.purchase;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.VipCenterActivity;

import java.util.ArrayList;

public class VipTaskFilter implements Runnable {
    public final VipCenterActivity activity;
    public final ArrayList items;

    public VipTaskFilter(VipCenterActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        VipCenterActivity activity = this.activity;
        ArrayList t = this.items;

        // The list is stored and then filtered in place, so the caller's list also loses the
        // removed tasks.
        activity.taskInfos = t;

        ArrayList<TaskResult.TaskInfo> dst = new ArrayList<>();
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being walked.
        for (int i = 0; i < t.size(); i++) {
            TaskResult.TaskInfo o = (TaskResult.TaskInfo) t.get(i);
            // A null task code throws NullPointerException here.
            if (o.getTaskCode().equals("invite_reward") || o.getTaskCode().equals("unlock_reward")) {
                dst.add(o);
            }
        }

        activity.taskInfos.removeAll(dst);
        activity.taskAdapter.notifyDataSetChanged();
    }
}
