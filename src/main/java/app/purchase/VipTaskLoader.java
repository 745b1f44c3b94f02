/*
 * Fetches the server's task list for the VIP center on a worker thread. A non-empty reply is
 * cached under pref_task_list, then parsed with Gson. A non-empty task list is handed to a
 * VipTaskFilter on the UI thread. Errors in the fetch and in parsing are caught separately and
 * only printed.
 */
package app.purchase;

import android.text.TextUtils;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.VipCenterActivity;

import app.config.AppConfig;
import app.vpn.config.VpnCfgManager;
import com.google.gson.Gson;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

public final class VipTaskLoader implements Runnable {
    public final VipCenterActivity activity;

    @Override public final void run() {
        VipCenterActivity activity = this.activity;
        Objects.requireNonNull(activity);

        String result = "";
        try {
            URL url = new URL(AppConfig.primaryUrl + "/api/getTasks?os=1&userId=" + AppConfig.channel);
            byte[] data = TextStreamsKt.readBytes(url);
            result = new String(data, Charsets.UTF_8);
            // The cache is overwritten only by a non-empty reply, so a failed request keeps the
            // earlier list.
            if (!TextUtils.isEmpty(result)) {
                VpnCfgManager.app.getDefaultDPreference().setPrefString("pref_task_list", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Malformed JSON or a null data field throws here and is caught, leaving the screen as it
        // was.
        try {
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                TaskResult taskResult = gson.fromJson(result, TaskResult.class);
                ArrayList<TaskResult.TaskInfo> tasks = taskResult.getData().getTasks();
                if (tasks != null && tasks.size() > 0) {
                    // VipTaskFilter receives the whole list and runs on the UI thread, because
                    // this method runs on a worker thread.
                    activity.runOnUiThread(new VipTaskFilter(activity, tasks));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VipTaskLoader(VipCenterActivity vipCenterActivity) {
        this.activity = vipCenterActivity;
    }
}
