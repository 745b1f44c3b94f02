/*
 * Click handler for the app-proxy switch on the block-apps screen. It flips the stored boolean
 * preference, then sets the switch icon from the value it reads back, so the icon follows what was
 * saved.
 */
package app.purchase;

import android.view.View;

import com.android.free.vpn.ui.BlockAppsActivity;
import com.v2.vpn.security.free.R;

public final class AppProxySwitchListener implements View.OnClickListener {
    public final BlockAppsActivity activity;
    public final void onClick(View view) {
        // A missing preference reads as false, so the first click turns the setting on.
        boolean enable = !activity.prefs.getPrefBoolean("pref_v2vpn_app_proxy", false);
        activity.prefs.setPrefBoolean("pref_v2vpn_app_proxy", enable);
        activity.mEnableSwitch.setImageResource(activity.prefs.getPrefBoolean("pref_v2vpn_app_proxy", false) ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    public AppProxySwitchListener(BlockAppsActivity activity) {
        this.activity = activity;
    }
}
