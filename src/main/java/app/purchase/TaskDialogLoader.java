/*
 * Loads the task list for the task dialog from the primary server for the current channel. It does
 * blocking network I/O, so it must run on a worker thread. The raw reply is cached under
 * pref_task_list, parsed with Gson, and a non-empty task list is passed back to the activity on
 * the UI thread. Fetch and parse errors are caught and printed.
 */
package app.purchase;

import android.text.TextUtils;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.TaskDialogActivity;

import app.config.AppConfig;
import app.vpn.config.VpnCfgManager;
import com.google.gson.Gson;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

public final class TaskDialogLoader implements Runnable {
    public final TaskDialogActivity activity;

    @Override public final void run() {
        TaskDialogActivity taskDialogActivity = this.activity;
        Objects.requireNonNull(taskDialogActivity);
        String result = "";
        try {
            URL url = new URL(AppConfig.primaryUrl + "/api/getTasks?os=1&userId=" + AppConfig.channel);
            byte[] data = TextStreamsKt.readBytes(url);
            result = new String(data, Charsets.UTF_8);
            // Only a non-empty reply overwrites the cache, so a failed or empty fetch keeps the
            // previously stored list.
            if (!TextUtils.isEmpty(result)) {
                VpnCfgManager.app.getDefaultDPreference().setPrefString("pref_task_list", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parsing has its own try block. If the fetch fails, result stays empty and parsing is
        // skipped. Malformed JSON or a null data field is caught here instead of ending the
        // thread.
        try {
            if (!TextUtils.isEmpty(result)) {

                Gson gson = new Gson();
                TaskResult taskResult = gson.fromJson(result, TaskResult.class);
                ArrayList<TaskResult.TaskInfo> tasks = taskResult.getData().getTasks();

                if (tasks != null && tasks.size() > 0) {

                    // The result crosses back through runOnUiThread because run executes off the
                    // main thread.
                    taskDialogActivity.runOnUiThread(() -> taskDialogActivity.updateTasks(tasks));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TaskDialogLoader(TaskDialogActivity taskDialogActivity) {
        this.activity = taskDialogActivity;
    }
}
