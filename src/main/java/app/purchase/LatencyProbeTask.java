package app.purchase;

import com.android.free.vpn.ui.VPNFragment;

import app.vpn.config.PriceFormatter;

import java.util.concurrent.CountDownLatch;

/**
 * Runs one latency probe and reports to a latch shared by all probes. Slot 0 of results and delays
 * is shared by every task, so when several probes answer, the last write is kept.
 */
public final class LatencyProbeTask implements Runnable {
    public final VPNFragment fragment;
    public final int index;
    public final CountDownLatch latch;
    public final long[] results;
    public final int[] delays;
    public final int requiredCount;

    public LatencyProbeTask(VPNFragment fragment, int index, CountDownLatch latch,
                            long[] results, int[] delays, int requiredCount) {
        this.fragment = fragment;
        this.index = index;
        this.latch = latch;
        this.results = results;
        this.delays = delays;
        this.requiredCount = requiredCount;
    }

    @Override
    public final void run() {
        VPNFragment f = fragment;
        PriceFormatter pf = PriceFormatter.INSTANCE;
        int idx = index;
        CountDownLatch l = latch;
        long[] r = results;
        int[] d = delays;
        int required = requiredCount;

        // The index offsets the probe target from 10808, so each task measures its own target.
        long delay = pf.getDelay(10808 + idx);
        // The counter is shared by all probes, so the increment is done under the fragment lock to
        // keep counts from being lost.
        synchronized (f) {
            int tmp = f.startCount;
            f.startCount = tmp + 1;
        }
        // Release the waiter when a probe answers or when all probes have finished.
        if (delay > 0) {
            r[0] = delay;
            d[0] = idx;
            l.countDown();
        }
        if (f.startCount >= required) {
            l.countDown();
        }
    }
}
