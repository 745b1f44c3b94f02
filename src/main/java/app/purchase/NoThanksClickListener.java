package app.purchase;

import android.view.View;

import com.android.free.vpn.ui.VPNFragment;

import app.vpn.config.VpnCfgManager.LogEventTask;

/**
 * Declines the watch-video offer. It logs the click, removes queued rewardHandler messages with
 * what 0 so they never run, then closes the dialog.
 */
public class NoThanksClickListener
// OnClickListener implementation
implements View.OnClickListener {
    public final VPNFragment fragment;

    @Override public void onClick(View v) {
        c.v.c.k_2.d("click_no_thanks", "eventName");
        String str = "";
        c.v.c.k_2.d(str, "values");
        c.a.a.a.y0.m.o1.c_2.x0(e.a.i0.f, e.a.z.b_4, null, new LogEventTask(str, "click_no_thanks", null), 2, null);
        fragment.rewardHandler.removeMessages(0);
        fragment.watchVideoDialog.dismiss();
    }

    public NoThanksClickListener(VPNFragment vpnFragment) {
        super();
        fragment = vpnFragment;
    }
}
