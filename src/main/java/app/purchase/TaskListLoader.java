/*
 * A background task that fetches the free-traffic task list from getTasks with os=1 and the
 * channel as userId. It caches the raw JSON under "pref_task_list" in the app's default
 * preferences. If the parsed list holds any tasks, it posts them to the activity's updateTaskList
 * on the UI thread. Any error is printed and stops the remaining steps.
 */
package app.purchase;

import android.text.TextUtils;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.GetFreeTrafficActivity;

import app.config.AppConfig;
import com.google.gson.Gson;
import app.vpn.config.VpnCfgManager;

import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import java.net.URL;
import java.util.ArrayList;

public final class TaskListLoader implements Runnable{
    public final GetFreeTrafficActivity activity;

    @Override
    public final void run() {
        GetFreeTrafficActivity activity = this.activity;
        try {
            String str = new String(TextStreamsKt.readBytes(new URL(AppConfig.primaryUrl + "/api/getTasks?os=1&userId=" + AppConfig.channel)), Charsets.UTF_8);
            if (!TextUtils.isEmpty(str)) {
                // The raw text is cached before parsing, so a reply Gson cannot parse is still
                // stored.
                VpnCfgManager.app.getDefaultDPreference().setPrefString("pref_task_list", str);
            }
            if (!TextUtils.isEmpty(str)) {
                ArrayList<TaskResult.TaskInfo> tasks = new Gson().fromJson(str, TaskResult.class).getData().getTasks();
                // A null or empty task list leaves the activity's list as it was.
                if (tasks != null && tasks.size() > 0) {
                    activity.runOnUiThread(() -> activity.updateTaskList(tasks));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TaskListLoader(GetFreeTrafficActivity activity){
        this.activity = activity;
    }
}
