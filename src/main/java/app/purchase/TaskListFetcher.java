/*
 * Background job that downloads the task list for the current channel and caches the raw JSON
 * under "pref_task_list". If the parsed list is non-empty and the fragment's activity still exists
 * and is not destroyed, it posts TaskRewardUpdater with the tasks to that activity's UI thread.
 */
package app.purchase;

import android.text.TextUtils;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.VPNFragment;
import com.google.gson.Gson;

import app.config.AppConfig;
import app.vpn.config.VpnCfgManager;
import kotlin.io.TextStreamsKt;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Objects;

public final class TaskListFetcher implements Runnable {
    public final VPNFragment fragment;
    public final void run() {
        VPNFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        String json = "";
        try {
            URL url = new URL(AppConfig.primaryUrl + "/api/getTasks?os=1&userId=" + AppConfig.channel);
            Charset charset = Charset.forName("UTF-8");
            byte[] bs = TextStreamsKt.readBytes(url);
            json = new String(bs, charset);
            if (!TextUtils.isEmpty(json)) {
                // The cache is written only for a non-empty reply, so a failed fetch keeps the
                // previously stored list.
                VpnCfgManager.app.getDefaultDPreference().setPrefString("pref_task_list", json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Clearing json after any failure in the block, including the cache write, makes the
            // parse step return early.
            json = "";
        }

        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            final ArrayList<TaskResult.TaskInfo> tasks = new Gson().fromJson(json, TaskResult.class).getData().getTasks();
            // A null or empty list, or an activity that is gone or destroyed, ends the job without
            // touching the UI.
            if (tasks == null || tasks.size() <= 0 || fragment.getActivity() == null || fragment.getActivity().isDestroyed()) {
                return;
            }
            fragment.getActivity().runOnUiThread(new TaskRewardUpdater(fragment,tasks));
            return;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TaskListFetcher(VPNFragment fragment) {
        this.fragment = fragment;
    }
}
