/*
 * Fetches the server's task list for the VIP unlock screen. It does blocking network I/O, so it
 * must run off the main thread. A non-empty reply is cached under pref_task_list and parsed with
 * Gson. A non-empty task list is then posted to the UI thread as an UnlockButtonUpdater, which
 * sets the watch-ad button.
 */
package app.purchase;

import android.text.TextUtils;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.UnLockVipLineActivity;

import app.config.AppConfig;
import app.vpn.config.VpnCfgManager;
import com.google.gson.Gson;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

public final class UnlockTaskLoader implements Runnable {
    public final UnLockVipLineActivity activity;

    @Override public final void run() {
        UnLockVipLineActivity unLockVipLineActivity = this.activity;
        Objects.requireNonNull(unLockVipLineActivity);
        String result = "";
        try {
            URL url = new URL(AppConfig.primaryUrl + "/api/getTasks?os=1&userId=" + AppConfig.channel);
            byte[] data = TextStreamsKt.readBytes(url);
            result = new String(data, Charsets.UTF_8);
            // An empty or failed fetch leaves the cached list unchanged.
            if (!TextUtils.isEmpty(result)) {
                VpnCfgManager.app.getDefaultDPreference().setPrefString("pref_task_list", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parse errors and a null data field are caught on their own. An empty reply skips
        // parsing, so the button keeps its current state.
        try {
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                TaskResult taskResult = gson.fromJson(result, TaskResult.class);
                ArrayList<TaskResult.TaskInfo> tasks = taskResult.getData().getTasks();
                if (tasks != null && tasks.size() > 0) {
                    // Nothing is posted for an empty list, so UnlockButtonUpdater never sees zero
                    // tasks from this path.
                    unLockVipLineActivity.runOnUiThread(new UnlockButtonUpdater(unLockVipLineActivity, tasks));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UnlockTaskLoader(UnLockVipLineActivity unLockVipLineActivity) {
        this.activity = unLockVipLineActivity;
    }
}
