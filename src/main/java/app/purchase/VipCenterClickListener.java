/*
 * Handles a tap on a line group. A locked group opens the VIP center with "vip_level" 3; a group
 * is locked when the user's level is below its VIP level and its index is not unlocked. Otherwise
 * it resets, selects the group with line -1 and redraws the list.
 */
package app.purchase;

import android.content.Intent;
import android.view.View;

import com.android.free.vpn.ui.VPNLineActivity;
import com.android.free.vpn.ui.VipCenterActivity;

import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;

public final class VipCenterClickListener implements View.OnClickListener{
    public final VPNLineActivity.LineGroupSection lineItem;

    @Override
    public final void onClick(View view) {
        VPNLineActivity.LineGroupSection lineItem = this.lineItem;
        // Unlocks are matched by the group index as a string, e.g. "2" for group 2.
        if (lineItem.activity.userLevel < lineItem.group.getVipLevel() && !lineItem.activity.unlockedIndexes.contains("" + lineItem.groupIndex)) {
            Intent intent = new Intent(lineItem.context, VipCenterActivity.class);
            // Level 3 is sent whatever the group's own level, e.g. also for a locked level-2
            // group.
            intent.putExtra("vip_level", 3);
            lineItem.activity.startActivity(intent);
        } else {
            PriceFormatter.INSTANCE.reset(lineItem.activity);
            VpnCfgManager.INSTANCE.selectNode(lineItem.groupIndex, -1);
            VPNLineActivity.notifyAdapter(lineItem.activity);
        }
    }

    public VipCenterClickListener(VPNLineActivity.LineGroupSection lineitem){
        this.lineItem = lineitem;
    }
}
