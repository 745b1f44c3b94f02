package app.purchase;

import com.android.free.vpn.ui.VPNFragment;

import app.vpn.config.PriceFormatter;

import java.util.concurrent.CountDownLatch;

/**
 * Runs one latency probe and reports to a latch shared by all probes. Slot 0 of bestDelay and
 * bestIndex is shared by every task, so when several probes answer, the last write is kept.
 */
public final class LatencyProbeTask implements Runnable {
    public final VPNFragment fragment;
    public final int index;
    public final CountDownLatch latch;
    public final long[] bestDelay;
    public final int[] bestIndex;
    public final int requiredCount;

    public LatencyProbeTask(VPNFragment fragment, int index, CountDownLatch latch,
                            long[] bestDelay, int[] bestIndex, int requiredCount) {
        this.fragment = fragment;
        this.index = index;
        this.latch = latch;
        this.bestDelay = bestDelay;
        this.bestIndex = bestIndex;
        this.requiredCount = requiredCount;
    }

    @Override
    public final void run() {
        // The index offsets the probe target from 10808, so each task measures its own target.
        long delay = PriceFormatter.INSTANCE.getDelay(10808 + index);
        // The counter is shared by all probes, so the increment is done under the fragment lock to
        // keep counts from being lost.
        synchronized (fragment) {
            fragment.startCount++;
        }
        // Release the waiter when a probe answers or when all probes have finished.
        if (delay > 0) {
            bestDelay[0] = delay;
            bestIndex[0] = index;
            latch.countDown();
        }
        if (fragment.startCount >= requiredCount) {
            latch.countDown();
        }
    }
}
