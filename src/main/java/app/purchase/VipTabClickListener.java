/*
 * Click handler that moves the VIP pager to the last level held by the adapter; with five levels
 * it selects page 4.
 */
package app.purchase;

import android.view.View;

import com.android.free.vpn.ui.VipCenterActivity;

public class VipTabClickListener implements View.OnClickListener {
    public final VipCenterActivity.VipPagerAdapter adapter;

    public VipTabClickListener(VipCenterActivity.VipPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity.viewPager.setCurrentItem(this.adapter.levels.size() - 1);
    }
}
