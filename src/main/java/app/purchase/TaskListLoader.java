package app.purchase;

import android.text.TextUtils;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.GetFreeTrafficActivity;

import app.config.AppConfig;
import app.json.JsonMapper;
import app.vpn.config.VpnCfgManager;

import support.io.UrlReader;
import support.text.CharsetHolder;

import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the task list on a worker thread, caches the raw response, and hands a non-empty list to
 * the activity on the UI thread.
 */
public final class TaskListLoader implements Runnable{
    public final GetFreeTrafficActivity activity;

    @Override
    public final void run() {
        GetFreeTrafficActivity activity = this.activity;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append((Object) AppConfig.primaryUrl);
            sb.append("/api/getTasks?os=");
            sb.append(1);
            sb.append("&userId=");
            sb.append((Object) AppConfig.channel);
            String str = new String(UrlReader.readBytes(new URL(sb.toString())), CharsetHolder.defaultCharset);
            // The cache is written before parsing, so a response that fails to parse still
            // replaces the stored list.
            if (!TextUtils.isEmpty(str)) {
                VpnCfgManager.app.getPreferences().setPrefString("pref_task_list", str);
            }
            if (!TextUtils.isEmpty(str)) {
                ArrayList tasks = new JsonMapper().fromJson(str, TaskResult.class).getData().getTasks();
                // A null or empty list leaves the screen unchanged.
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
