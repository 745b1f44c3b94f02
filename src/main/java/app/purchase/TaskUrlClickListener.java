/*
 * Click handler that passes a task's url to the static VPNFragment.handleBannerClick along with
 * the fragment. A null or empty url makes the click do nothing.
 */
package app.purchase;

import android.text.TextUtils;
import android.view.View;

import com.android.free.vpn.dto.TaskResult;
import com.android.free.vpn.ui.VPNFragment;

public class TaskUrlClickListener implements View.OnClickListener {
    public final VPNFragment fragment;
    public final TaskResult.TaskInfo info;

    public TaskUrlClickListener(VPNFragment vpnFragment, TaskResult.TaskInfo taskInfo) {
        this.fragment = vpnFragment;
        this.info = taskInfo;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(info.getUrl())) {
            VPNFragment.handleBannerClick(fragment, info.getUrl());
        }
    }
}
