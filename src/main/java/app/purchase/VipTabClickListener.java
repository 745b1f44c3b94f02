package app.purchase;

import android.view.View;

import com.android.free.vpn.ui.VipCenterActivity;

public class VipTabClickListener implements View.OnClickListener {
    public final VipCenterActivity.VipPagerAdapter holder;

    public VipTabClickListener(VipCenterActivity.VipPagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Jumps to the last level's page. An empty list gives index -1.
        this.holder.activity.viewPager.setCurrentItem(this.holder.levels.size() - 1);
    }
}
