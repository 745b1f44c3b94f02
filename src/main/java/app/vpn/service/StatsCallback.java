/*
 * Every timer tick, reads byte counts per outbound from the V2Ray core and adds them to the
 * session totals kept in VpnManager's static fields. VpnManager then charges the quota and may
 * report speed, and the notification text is rebuilt. startTime is read as the previous tick's
 * time and overwritten at the end, so each speed is bytes divided by seconds since that tick. The
 * tag set, rate and flag are built by VpnManager.startStatsTimer and live for one timer.
 */
package app.vpn.service;

import android.app.Service;

import app.vpn.NotificationHelper;
import app.vpn.config.VpnCfgManager;

import java.util.LinkedHashSet;

import kotlin.jvm.internal.Ref;

import rx.functions.Action1;

import static common.util.extension.Extensions.getDefaultDPreference;

/**
 * Timer callback that adds the traffic counted since the last tick to the totals
 * and refreshes the notification text.
 */
public final class StatsCallback<T> implements Action1 {
    public final Service service;

    /**
     * Tags polled in per-tag mode; startStatsTimer removes "direct" from this set first.
     */
    public final LinkedHashSet outboundTags;
    /**
     * Multiplier applied to per-tag counts before they reach the totals; the speed text still uses
     * the raw counts.
     */
    public final Ref.DoubleRef rate;
    /**
     * True when the previous tick saw no direct traffic; starts false for each new timer.
     */
    public final Ref.BooleanRef directFlag;

    @Override
    public void call(Object value) {
        Long time = (Long) value;
        long nowTime = System.currentTimeMillis();
        // Seconds since the previous tick: ticks 3000 ms apart give 3.0, so 6000 downlink bytes
        // show as 2000 per second.
        double duration = (double) (nowTime - VpnManager.startTime) / (double) 1000;
        StringBuilder text = new StringBuilder();
        // Only the "direct" tag is read when the mode preference is off or
        // VpnCfgManager.isInitialized is set; otherwise every tag in outboundTags is read.
        if (!getDefaultDPreference(service).getPrefBoolean("pref_v2vpn_mode", true) || VpnCfgManager.isInitialized) {
            boolean direct = true;

            long uplinkDirect = VpnManager.v2rayPoint.queryStats("direct", "uplink");
            long downlinkDirect = VpnManager.v2rayPoint.queryStats("direct", "downlink");

            if (uplinkDirect != 0L || downlinkDirect != 0L) {
                direct = false;
            }

            // an idle tick is only counted once in a row
            if (!direct || !directFlag.element) {
                VpnManager.uplinkTotal += uplinkDirect;
                VpnManager.downlinkTotal += downlinkDirect;
                VpnManager.updateDataUsage(VpnManager.INSTANCE);
                VpnManager.INSTANCE.reportSpeed();
                VpnManager.appendSpeedText(VpnManager.INSTANCE, text, (double) uplinkDirect / duration, (double) downlinkDirect / duration, VpnManager.uplinkTotal, VpnManager.downlinkTotal);
            }

            // When an idle tick is skipped, text stays empty and the notification is given an
            // empty string.
            directFlag.element = direct;
        } else {
            for (Object element : outboundTags) {
                String tag = (String) element;
                long uplink = VpnManager.v2rayPoint.queryStats(tag, "uplink");
                long downlink = VpnManager.v2rayPoint.queryStats(tag, "downlink");
                // Counts are scaled by rate and truncated, e.g. 1000 bytes at rate 2.0 add 2000 to
                // uplinkTotal.
                VpnManager.uplinkTotal += (long) ((double) uplink * rate.element);
                VpnManager.downlinkTotal += (long) ((double) downlink * rate.element);
                // Runs once per tag, so quota charging and speed reporting happen several times
                // per tick; tags with no traffic add no text.
                VpnManager.updateDataUsage(VpnManager.INSTANCE);
                VpnManager.INSTANCE.reportSpeed();
                if (uplink + downlink > 0L) {
                    VpnManager.appendSpeedText(VpnManager.INSTANCE, text, (double) uplink / duration, (double) downlink / duration, VpnManager.uplinkTotal, VpnManager.downlinkTotal);
                }
            }
        }

        NotificationHelper notifier = VpnManager.notifier;
        if (notifier != null) {
            notifier.updateNotificationText(service, text.toString());
        }

        VpnManager.startTime = nowTime;
    }

    public StatsCallback(Service service, LinkedHashSet outboundTags, Ref.DoubleRef rate, Ref.BooleanRef directFlag) {
        this.service = service;
        this.outboundTags = outboundTags;
        this.rate = rate;
        this.directFlag = directFlag;
    }
}
