/*
 * Tests the connection on a background thread. On failure it marks the VPN inactive, resets the
 * node and waits one second, then posts the measured delay to the UI thread as a
 * VpnConnectResultTask.
 */
package app.purchase;

import com.android.free.vpn.ui.VPNFragment;

import app.vpn.config.PriceFormatter;

public final class VpnReconnectTask implements Runnable {
    public final VPNFragment fragment;

    public VpnReconnectTask(VPNFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        long delay = PriceFormatter.INSTANCE.getDelay(10808);
        // A negative delay means the test failed: reset the node and pause briefly.
        if (delay < 0L) {
            fragment.vpnActive = false;
            PriceFormatter.INSTANCE.reset(fragment.getContext());
            try {
                // The one-second pause comes after the reset and before the result is posted.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A fragment detached from its activity has nowhere to post, so the result is dropped.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new VpnConnectResultTask(fragment, delay));
        }
    }
}
