/*
 * Handles the no-thanks button on the watch-video dialog. It logs click_no_thanks, removes pending
 * what-0 messages from the fragment's reward handler so no queued step still fires, then closes
 * the dialog.
 */
package app.purchase;

import android.view.View;

import com.android.free.vpn.ui.VPNFragment;

import app.vpn.config.VpnCfgManager;

public class NoThanksClickListener implements View.OnClickListener {
    public final VPNFragment fragment;

    @Override public void onClick(View v) {
        VpnCfgManager.INSTANCE.logEvent("click_no_thanks", "");
        fragment.rewardHandler.removeMessages(0);
        fragment.watchVideoDialog.dismiss();
    }

    public NoThanksClickListener(VPNFragment vpnFragment) {
        fragment = vpnFragment;
    }
}
