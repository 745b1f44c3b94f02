/*
 * Handles a tap on a server-line group row. A user whose level is below the group's VIP level, and
 * who has not unlocked the group, is sent to its unlock page. Otherwise the group is selected with
 * line index -1 and the list is redrawn.
 */
package app.purchase;

import android.view.View;

import com.android.free.vpn.ui.VPNLineActivity;

import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;

public final class LineClickListener implements View.OnClickListener{
    public final VPNLineActivity.LineGroupSection lineItem;

    @Override
    public final void onClick(View view) {
        VPNLineActivity.LineGroupSection lineItem = this.lineItem;
        // Unlocks are matched by the group index as a string, e.g. group 2 is unlocked only if the
        // set holds "2".
        if (lineItem.activity.userLevel < lineItem.group.getVipLevel() && !lineItem.activity.unlockedIndexes.contains("" + lineItem.groupIndex)) {
            lineItem.openUnlockPage(lineItem.groupIndex);
        } else {
            PriceFormatter.INSTANCE.reset(lineItem.activity);
            VpnCfgManager.INSTANCE.selectNode(lineItem.groupIndex, -1);
            VPNLineActivity.notifyAdapter(lineItem.activity);
        }
    }

    public LineClickListener(VPNLineActivity.LineGroupSection lineitem){
        this.lineItem = lineitem;
    }
}
