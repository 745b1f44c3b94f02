/*
 * Closes the VPNFragment's reward result dialog when the view is clicked, and does nothing else.
 */
package app.purchase;

import android.view.View;

import com.android.free.vpn.ui.VPNFragment;

public class DismissClickListener implements View.OnClickListener {
    public final VPNFragment fragment;

    public DismissClickListener(VPNFragment vpnFragment) {
        fragment = vpnFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.rewardResultDialog.dismiss();
    }
}
