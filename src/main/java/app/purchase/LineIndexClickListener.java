/*
 * Handles a tap on a single line inside a group. It uses the same lock test as a group tap. A
 * locked group at VIP level 3 opens the VIP center with "vip_level" 3 instead of the unlock page.
 * An unlocked group selects both the group and this line's index.
 */
package app.purchase;

import android.content.Intent;
import android.view.View;

import com.android.free.vpn.ui.VPNLineActivity;
import com.android.free.vpn.ui.VipCenterActivity;

import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;

public final class LineIndexClickListener implements View.OnClickListener {
    public final VPNLineActivity.LineGroupSection lineItem;
    public final int index;

    public LineIndexClickListener(VPNLineActivity.LineGroupSection lineitem, int index) {
        this.lineItem = lineitem;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        VPNLineActivity.LineGroupSection lineItem = this.lineItem;
        int index = this.index;
        if (lineItem.activity.userLevel < lineItem.group.getVipLevel() && !lineItem.activity.unlockedIndexes.contains("" + lineItem.groupIndex)) {
            // Example: user level 1 and a locked group at level 2 opens the unlock page; the same
            // user on a locked level-3 group gets the VIP center.
            if (lineItem.group.getVipLevel() != 3) {
                lineItem.openUnlockPage(lineItem.groupIndex);
            } else {
                Intent intent = new Intent(lineItem.context, VipCenterActivity.class);
                intent.putExtra("vip_level", 3);
                lineItem.activity.startActivity(intent);
            }
        } else {
            PriceFormatter.INSTANCE.reset(lineItem.activity);
            // The line's own index replaces the -1 used for whole-group taps, so this exact line
            // is chosen.
            VpnCfgManager.INSTANCE.selectNode(lineItem.groupIndex, index);
            VPNLineActivity.notifyAdapter(lineItem.activity);
        }
    }
}
