/*
 * A worker task that probes every line of the current section at once, waits, then acts on the
 * best result. One LatencyProbeTask thread per line shares a latch and the one-element bestDelay
 * and bestIndex arrays, which the tester reads after the wait. In smart-connect mode it connects
 * to the best line when its delay is acceptable, or else refreshes nodes and retries. It then
 * clears the smart-connect state, posts VpnConnectRunnable with the delay, and logs a
 * "vpn_test_connecting" event.
 */
package app.purchase;

import com.android.free.vpn.ui.VPNFragment;

import app.config.AppConfig;
import com.google.gson.Gson;
import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;


import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public final class VpnConnectionTester implements Runnable{
    public final VPNFragment fragment;

    @Override
    public final void run() {
        VPNFragment fragment = this.fragment;
        // A single countDown from the probes releases the await below; LatencyProbeTask decides
        // when that happens.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // One-element arrays let the probe threads write results that this thread reads after the
        // wait.
        final long[] bestDelay = {0};
        final int[] bestIndex = {0};
        fragment.startCount = 0;
        try {
            final int size = VpnCfgManager.appConfig.getVmess().get(VpnCfgManager.appConfig.getSection()).getList().size();
            for (int index = 0; index < size; index++) {
                new Thread(new LatencyProbeTask(fragment, index, countDownLatch, bestDelay, bestIndex, size)).start();
            }
            countDownLatch.await();
        }  catch (Exception e) {
            // An exception here skips the wait, and the code below goes on with delay 0 and index
            // 0.
            e.printStackTrace();
        }
        final int lineIndex = bestIndex[0];
        long delay = bestDelay[0];
        // The best line's index is kept on the fragment, and the connect call below uses it.
        fragment.lastIndex = lineIndex;
        try {
            if (fragment.getContext() != null) {
                PriceFormatter.INSTANCE.reset(fragment.getContext());
                Thread.sleep(1000);
                if (fragment.smartConnecting) {
                    // A delay of 0 or less, or above vipMaxDelay, counts as failure. Example: the
                    // first and second failures make retryCount 1 and 2, refresh nodes, reconnect
                    // with -1 and return early; the third reaches the report.
                    if (delay <= 0 || delay > fragment.vipMaxDelay) {
                        fragment.retryCount++;
                        int retryCount = fragment.retryCount;
                        if (retryCount < 3) {
                            VpnCfgManager.INSTANCE.refreshUserNodes();
                            PriceFormatter.INSTANCE.connect(fragment.getContext(), -1);
                            return;
                        }
                    } else {
                        // Connects to the best line found by the probes.
                        PriceFormatter.INSTANCE.connect(fragment.getContext(), fragment.lastIndex);
                        fragment.smartConnecting = false;
                        fragment.vpnActive = true;
                        Thread.sleep(1000);
                    }
                }
                // Reached on success, after the third failure, or when not smart-connecting; the
                // retry count restarts at 0.
                fragment.smartConnecting = false;
                fragment.retryCount = 0;
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new VpnConnectRunnable(fragment, delay));
                }
                HashMap hashMap = new HashMap();
                hashMap.put("uid", AppConfig.channel);
                hashMap.put("gid", VpnCfgManager.appConfig.getSection());
                // A missing delay is reported as the string "-1"; a measured one as a number.
                hashMap.put("delay", delay > 0 ? Long.valueOf(delay) : "-1");
                hashMap.put("iso", Locale.getDefault().getCountry());
                hashMap.put("url", VpnCfgManager.appConfig.getTestUrl());
                hashMap.put("network", PriceFormatter.INSTANCE.getNetworkType(fragment.getContext()) + "");
                String json = new Gson().toJson(hashMap);
                // report the test result off the calling thread
                VpnCfgManager.INSTANCE.logEvent("vpn_test_connecting", json);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public VpnConnectionTester(VPNFragment fragment){
        this.fragment = fragment;
    }
}
