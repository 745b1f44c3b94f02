/*
 * Click handler for one row of the block-apps list. It flips the app's selected flag, mirrors the
 * flag into the activity's selectedPackages set, and redraws the row's switch icon to match.
 */
package app.purchase;

import android.view.View;

import com.android.free.vpn.dto.AppInfo;
import com.android.free.vpn.ui.BlockAppsActivity;
import com.v2.vpn.security.free.R;

import java.util.Objects;

public final class AppToggleListener implements View.OnClickListener {
    public final BlockAppsActivity.AppAdapter adapter;
    public final AppInfo appInfo;
    public final BlockAppsActivity.AppAdapter.AppViewHolder viewHolder;
    public final void onClick(View view) {
        Objects.requireNonNull(adapter);
        // The flag is an int used as 0/1, and any value other than 1 becomes 1 on click.
        appInfo.setSelected(appInfo.isSelected() == 1 ? 0 : 1);
        if (appInfo.isSelected() == 1) {
            // selectedPackages is a set, so adding a package already present, or removing one that
            // is absent, leaves it unchanged.
            adapter.activity.selectedPackages.add(appInfo.getPackageName());
        } else {
            adapter.activity.selectedPackages.remove(appInfo.getPackageName());
        }
        viewHolder.checkBox.setImageResource(appInfo.isSelected() == 1 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    public AppToggleListener(BlockAppsActivity.AppAdapter adapter, AppInfo appInfo, BlockAppsActivity.AppAdapter.AppViewHolder viewHolder) {
        this.adapter = adapter;
        this.appInfo = appInfo;
        this.viewHolder = viewHolder;
    }
}
