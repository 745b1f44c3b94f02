/*
 * Starts and stops the V2Ray core for a VPN service that it reaches only through a SoftReference
 * to its VpnServiceController, which setServiceControl must set first; every method returns
 * quietly when that controller or its service is gone. startVpn registers ActionReceiver,
 * configures the core from preferences and runs it. The core then calls V2RayCallback.setup, which
 * resets the session counters and starts a 3-second StatsCallback timer. Session state lives in
 * static fields shared by the callback, the receiver and the stats code. stopVpn stops the core,
 * logs the session totals, tells the activity whether to show a review and unregisters the
 * receiver.
 */
package app.vpn.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.v2.vpn.security.free.R;

import rx.Observable;

import go.Seq;

import app.config.AppConfig;
import app.vpn.NotificationHelper;
import app.vpn.VpnServiceController;
import app.vpn.config.NativeAdManager;
import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Ref;

import libv2ray.Libv2ray;
import libv2ray.V2RayPoint;
import libv2ray.V2RayVPNServiceSupportsSet;

import rx.Subscription;

import static common.util.extension.Extensions.getDefaultDPreference;
import static common.util.extension.Extensions.toSpeedString;

/**
 * Drives the V2Ray core: starts and stops the tunnel, tracks traffic statistics
 * and talks to the activity through broadcasts.
 */
public final class VpnManager {

    public static final VpnManager INSTANCE = new VpnManager();

    /**
     * Handles broadcasts on the service action, where an int extra "key" selects a command, as
     * well as screen on and off broadcasts; one intent can trigger both a key command and an
     * action case. Everything is ignored once the controller is gone.
     */
    public static final class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            VpnServiceController controller = serviceControl != null ? serviceControl.get() : null;
            if (controller == null) return;
            // getIntExtra yields 0 for a missing extra, so key is null only for a null intent, and
            // 0 matches no command.
            Integer key = intent != null ? intent.getIntExtra("key", 0) : null;
            // Key 1 is a status query: the reply on the activity action carries key 11 when the
            // core runs and 12 otherwise, with empty content.
            if (key != null && key == 1) {
                // Reply with the current running state of the core
                boolean isRunning = v2rayPoint.getIsRunning();
                Context serviceContext = controller.getService();
                try {
                    if (isRunning) {
                        Intent reply = new Intent();
                        reply.setAction("com.v2vpn.fast.action.activity");
                        reply.setPackage(serviceContext != null ? serviceContext.getPackageName() : null);
                        reply.putExtra("key", 11);
                        reply.putExtra("content", "");
                        if (serviceContext != null) serviceContext.sendBroadcast(reply);
                    } else {
                        Intent reply = new Intent();
                        reply.setAction("com.v2vpn.fast.action.activity");
                        reply.setPackage(serviceContext != null ? serviceContext.getPackageName() : null);
                        reply.putExtra("key", 12);
                        reply.putExtra("content", "");
                        if (serviceContext != null) serviceContext.sendBroadcast(reply);
                    }
                } catch (Exception e) {}
            } else if (key != null && (key == 2 || key == 3)) {
                // these keys need no action here
            } else if (key != null && key == 4) {
                // Key 4 stops the tunnel through the controller; key 5 starts the core through
                // startVpn.
                controller.stopTunnel();
            } else if (key != null && key == 5) {
                INSTANCE.startVpn();
            }

            String action = intent != null ? intent.getAction() : null;
            if (action == null) return;

            switch (action) {
                // With the screen off, the stats timer is cancelled and the notification falls
                // back to the configured server name; if no timer was running, nothing changes.
                case Intent.ACTION_SCREEN_OFF:
                    VpnServiceController control = serviceControl != null ? serviceControl.get() : null;
                    if (control == null) return;
                    Service service = control.getService();
                    if (service != null) {
                        if (speedTimer != null) {
                            speedTimer.unsubscribe();
                            speedTimer = null;
                            String name = getDefaultDPreference(service).getPrefString("pref_v2vpn_config_name", "");
                            notifier.updateNotificationText(service, name);
                        }
                    }

                    break;
                case Intent.ACTION_SCREEN_ON:
                    // startStatsTimer itself does nothing when a timer exists or the core is not
                    // running.
                    INSTANCE.startStatsTimer();

                    break;
            }
        }
    }

    public static final ActionReceiver statusReceiver = new ActionReceiver();

    /**
     * The referent may be cleared at any time, so every use calls get() again and checks for null.
     */
    public static SoftReference<VpnServiceController> serviceControl;

    /**
     * Must run before startVpn: besides storing the reference, it gives the core the app data
     * directory, the native library directory with a trailing slash, and the Seq context.
     */
    public final void setServiceControl(SoftReference<VpnServiceController> serviceControl) {
        VpnManager.serviceControl = serviceControl;
        VpnServiceController vpnServiceController = serviceControl.get();
        if (vpnServiceController != null) {
            Service service = vpnServiceController.getService();
            if (service != null) {
                Context context = service.getApplicationContext();
                if (context != null) {
                    v2rayPoint.setPackageName(PriceFormatter.INSTANCE.getAppDataDir(context));
                    v2rayPoint.setPackageCodePath(context.getApplicationInfo().nativeLibraryDir + "/");
                    Seq.setContext(context);
                }
            }
        }
    }

    /**
     * A single core instance for the whole process; V2RayCallback receives its calls.
     */
    public static final V2RayPoint v2rayPoint = Libv2ray.newV2RayPoint(new V2RayCallback());

    public static boolean stopped;

    // time of the last statistics tick
    public static long startTime;

    /**
     * The running stats timer, or null. The null check in startStatsTimer keeps at most one, and
     * every stop path unsubscribes it and clears the field.
     */
    public static Subscription speedTimer;

    /**
     * Session byte totals, reset to 0 in setup; in per-tag mode they hold counts scaled by the
     * rate preference.
     */
    public static long uplinkTotal;

    public static long downlinkTotal;

    public static long sessionStartTime;

    /**
     * 0 means no speed report yet this session; lastUplink and lastDownlink hold the totals at the
     * last report.
     */
    public static long lastReportTime;

    public static long lastUplink;

    public static long lastDownlink;

    /**
     * -1 until updateDataUsage first runs; afterwards, the downlink bytes charged by the latest
     * call.
     */
    public static long lastDataLeft = -1L;

    /**
     * Downlink bytes already charged against the quota this session, so each call charges only the
     * increase.
     */
    public static long usedTotal;

    /**
     * Limits the low-traffic notification to once per session.
     */
    public static boolean lowTrafficWarned;

    public static NotificationHelper notifier = new NotificationHelper();

    public static final class V2RayCallback implements V2RayVPNServiceSupportsSet {

        @Override
        public long onEmitStatus(long code, String message) {
            return 0;
        }

        @Override
        public long prepare() {
            return 0;
        }

        /**
         * Returns 0 when the controller protected the socket and 1 when it refused; also returns 0
         * when the controller is gone.
         */
        @Override
        public long protect(long fd) {
            VpnServiceController serviceControl = VpnManager.serviceControl != null ? VpnManager.serviceControl.get() : null;
            if (serviceControl == null) return 0L;
            return serviceControl.protectSocket((int) fd) ? 0L : 1L;
        }

        @Override
        public long setup(String parameters) {
            VpnServiceController serviceControl = VpnManager.serviceControl != null ? VpnManager.serviceControl.get() : null;
            if (serviceControl == null) return -1L;
            try {
                serviceControl.setupTunnel(parameters);
                startTime = System.currentTimeMillis();

                INSTANCE.startStatsTimer();

                //开始记录这次连接的数据
                sessionStartTime = System.currentTimeMillis();
                // With the totals and report markers zeroed, the first updateDataUsage charges the
                // whole downlink total and the first report measures from sessionStartTime.
                uplinkTotal = 0;
                downlinkTotal = 0;
                lastReportTime = 0;
                lastUplink = 0;
                lastDownlink = 0;
                lastDataLeft = -1;
                usedTotal = 0;
                lowTrafficWarned = false;
                return 0L;
            } catch (Exception e) {
                return -1L;
            }
        }

        @Override
        public long shutdown() {
            VpnServiceController serviceControl = VpnManager.serviceControl != null ? VpnManager.serviceControl.get() : null;
            if (serviceControl == null) return -1L;
            try {
                serviceControl.stopTunnel();
                return 0L;
            } catch (Exception e) {
                return -1L;
            }
        }
    }

    public final void startStatsTimer() {
        VpnServiceController serviceControl = VpnManager.serviceControl != null ? VpnManager.serviceControl.get() : null;
        if (serviceControl == null) return;
        Service service = serviceControl.getService();
        if (service == null) return;
        try {
            // Starts one timer at most, and only while the core is running; otherwise nothing
            // happens.
            if (null == speedTimer && v2rayPoint.getIsRunning()) {
                final Ref.BooleanRef directFlag = new Ref.BooleanRef();
                directFlag.element = false;
                LinkedHashSet outboundTags = getDefaultDPreference(service)
                        .getPrefStringOrderedSet("pref_v2vpn_config_outbound_tags", new LinkedHashSet());
                final Ref.DoubleRef rate = new Ref.DoubleRef();

                // A rate preference that is not a number throws here and is caught below, so no
                // timer starts.
                rate.element = Double.parseDouble(getDefaultDPreference(service).getPrefString("pref_app_rate", "2.0"));

                // Keeps direct traffic out of the per-tag branch, so it is never multiplied by the
                // rate there.
                outboundTags.remove("direct");
                // poll the traffic statistics every 3 seconds
                speedTimer = Observable.interval(3L, TimeUnit.SECONDS)
                        .subscribe(new StatsCallback<>(service, outboundTags, rate, directFlag));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Charges the downlink growth since the previous call against the quota preference (default
     * 524288000) and adds it to a lifetime counter; uplink is never charged. Example:
     * downlinkTotal 8000000 with usedTotal 5000000 charges 3000000, so a quota of 10000000 becomes
     * 7000000.
     */
    public static final void updateDataUsage(VpnManager manager) {
        VpnServiceController controller = serviceControl != null ? serviceControl.get() : null;
        if (controller == null) return;
        Service service = controller.getService();
        if (service == null) return;
        long total = getDefaultDPreference(service).getPrefLong("pref_total_available_data", 524288000L);
        // The first call of a session takes the whole total, since usedTotal is still 0 then; a
        // negative result is clamped to 0, so nothing is charged.
        lastDataLeft = (lastDataLeft == -1) ? downlinkTotal : (downlinkTotal - usedTotal);
        if (lastDataLeft < 0) lastDataLeft = 0;
        if (lastDataLeft > 0) {
            // Users at level 3 or above are not charged against the quota, though their usage is
            // still counted below.
            if (getDefaultDPreference(service).getPrefInt("pref_user_level", 0) < 3) {
                // When the charge uses up the quota, PriceFormatter resets and the quota is set to
                // 0 with a traffic-out notification. Otherwise the quota shrinks, and a one-time
                // warning fires once it reaches 52428800 or less.
                if (total - lastDataLeft <= 0) {
                    //流量用完
                    PriceFormatter.INSTANCE.reset(service);
                    getDefaultDPreference(service).setPrefLong("pref_total_available_data", 0);
                    notifier.showTrafficOutNotification(service, R.string.today_traffic_out);
                } else {
                    getDefaultDPreference(service).setPrefLong("pref_total_available_data", total - lastDataLeft);
                    if (!lowTrafficWarned && (total - lastDataLeft <= 52428800)) {
                        lowTrafficWarned = true;
                        notifier.showTrafficOutNotification(service, R.string.notification_traffic_less_50);
                    }
                }
            }
            usedTotal = usedTotal + lastDataLeft;
            //流量消耗总数据
            long totaluse = getDefaultDPreference(service).getPrefLong("pref_total_use_received", 0);
            getDefaultDPreference(service).setPrefLong("pref_total_use_received", totaluse + lastDataLeft);
        }
    }

    /**
     * Logs a connected_timing_speed event with the bytes sent and received since the previous
     * report. This happens only when AppConfig.channel is set, speed_report_enable is 1 in the
     * remote config, and more than speed_report_interval seconds (default 60) have passed. Because
     * lastReportTime starts at 0, the first tick of a session qualifies at once, and its time is
     * measured from sessionStartTime.
     */
    public final void reportSpeed() {
        VpnServiceController serviceControl = VpnManager.serviceControl != null ? VpnManager.serviceControl.get() : null;
        if (serviceControl == null) return;
        Service service = serviceControl.getService();
        if (service == null) return;
        int duration = Integer.parseInt(NativeAdManager.getInstance(service).getConfigValue(service, "speed_report_interval", "60"));

        if (!TextUtils.isEmpty(AppConfig.channel)) {
            int enable = Integer.parseInt(NativeAdManager.getInstance(service).getConfigValue(service, "speed_report_enable", "0"));
            if (enable == 1 && (System.currentTimeMillis() - lastReportTime > (duration * 1000))) {
                HashMap params = new HashMap();
                long time = (lastReportTime == 0) ? (System.currentTimeMillis() - sessionStartTime) : (System.currentTimeMillis() - lastReportTime);
                long send = uplinkTotal - lastUplink;
                long download = downlinkTotal - lastDownlink;
                // With no new traffic it returns before moving the markers, so the next tick tries
                // again.
                if (send == 0 && download == 0) return;
                params.put("time", String.valueOf(time));
                params.put("send", String.valueOf(send));
                params.put("received", String.valueOf(download));
                params.put("uid", AppConfig.channel);
                params.put("network", String.valueOf(PriceFormatter.INSTANCE.getNetworkType(service)));

                String message = new Gson().toJson(params);

                VpnCfgManager.INSTANCE.logEvent("connected_timing_speed", message);

                lastReportTime = System.currentTimeMillis();
                lastUplink = uplinkTotal;
                lastDownlink = downlinkTotal;
            }
        }
    }

    /**
     * Appends totals and per-second speeds for both directions. The totals use toSpeedString
     * output with "/s" removed, and speeds are truncated to whole bytes per second before
     * formatting.
     */
    public static final void appendSpeedText(VpnManager manager, StringBuilder text, double up, double down, long totalUp, long totalDown) {
        text.append(new StringBuilder("\nSend: ").append(toSpeedString(totalUp).replace("/s", "")).append("  ").append(toSpeedString((long) up))
                .append("↑ \n \nReceived：").append(toSpeedString(totalDown).replace("/s", "")).append(" ")
                .append(toSpeedString((long) down)).append("↓").toString());
    }

    public final void startVpn() {
        VpnServiceController serviceControl = VpnManager.serviceControl != null ? VpnManager.serviceControl.get() : null;
        if (serviceControl == null) return;
        Service service = serviceControl.getService();
        if (service == null) return;

        // Does nothing while the core is already running, so a repeated key 5 cannot start it
        // twice.
        if (v2rayPoint.getIsRunning()) return;

        try {
            // The receiver is registered before the core starts so key commands work while it
            // runs; a registration failure is swallowed.
            IntentFilter filter = new IntentFilter("com.v2vpn.fast.action.service");
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // From API 33 a dynamic receiver must state whether it is exported; older versions are
            // restricted by a permission instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                service.registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // the app's own signature permission keeps other apps' broadcasts out
                service.registerReceiver(statusReceiver, filter, service.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception e) {
        }
        v2rayPoint.setConfigureFileContent(getDefaultDPreference(service).getPrefString("pref_v2vpn_config", ""));
        v2rayPoint.setEnableLocalDNS(false);
        v2rayPoint.setForwardIpv6(false);
        v2rayPoint.setDomainName(getDefaultDPreference(service).getPrefString("pref_v2vpn_config_domain", ""));
        // Proxy-only when the mode preference is false; StatsCallback uses the same preference to
        // choose its branch.
        v2rayPoint.setProxyOnly(!getDefaultDPreference(service).getPrefBoolean("pref_v2vpn_mode", true));

        try {
            // If the native loop throws, the error is logged and a foreground notification is
            // still shown; the running check below then decides the outcome.
            v2rayPoint.runLoop();
        } catch (Exception e) {
            VpnCfgManager.INSTANCE.logEvent("load_jni_error", e.toString());
            notifier.startForegroundNotification(service, getDefaultDPreference(service).getPrefString("pref_v2vpn_config_name", "Smart server"));
        }

        // Tells the activity the outcome: key 31 when the core runs, key 32 when it does not, in
        // which case any timer is cancelled and the notification reset.
        if (v2rayPoint.getIsRunning()) {
            try {
                Intent intent = new Intent();
                intent.setAction("com.v2vpn.fast.action.activity");
                intent.setPackage(service.getPackageName());
                intent.putExtra("key", 31);
                intent.putExtra("content", "");
                service.sendBroadcast(intent);
            } catch (Exception e) {
            }
            notifier.startForegroundNotification(service, getDefaultDPreference(service).getPrefString("pref_v2vpn_config_name", "Smart server"));
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("com.v2vpn.fast.action.activity");
                intent.setPackage(service.getPackageName());
                intent.putExtra("key", 32);
                intent.putExtra("content", "");
                service.sendBroadcast(intent);
            } catch (Exception e) {
            }
            if (speedTimer != null) {
                speedTimer.unsubscribe();
            }
            speedTimer = null;
            notifier.updateOngoingNotification(service);
        }
    }

    /**
     * Stops the core if it is running. Unless VpnCfgManager.isInitialized is set, it also logs the
     * session's duration and totals and adds the duration and uplink bytes to lifetime
     * preferences. Whatever the core's state, it then sends the review broadcast, cancels the
     * timer, resets the notification and unregisters ActionReceiver; an unregister failure is
     * swallowed.
     */
    public final void stopVpn() {
        VpnServiceController serviceControl = VpnManager.serviceControl != null ? VpnManager.serviceControl.get() : null;
        if (serviceControl == null) return;
        Service service = serviceControl.getService();
        if (service == null) return;
        stopped = false;

        boolean running = v2rayPoint.getIsRunning();
        if (running) {
            try {
                v2rayPoint.stopLoop();

                if (!VpnCfgManager.isInitialized) {

                    HashMap params = new HashMap();
                    params.put("time", (System.currentTimeMillis() - sessionStartTime) + "");
                    params.put("send", uplinkTotal + "");
                    params.put("received", downlinkTotal + "");
                    params.put("uid", AppConfig.channel);
                    params.put("network", String.valueOf(PriceFormatter.INSTANCE.getNetworkType(service)));

                    String message = new Gson().toJson(params);

                    VpnCfgManager.INSTANCE.logEvent("vpn_end_connect", message);

                    //累计连接时间总数
                    long totalTime = getDefaultDPreference(service).getPrefLong("pref_total_use_time", 0);
                    //累计使用数据
                    long totalUse = getDefaultDPreference(service).getPrefLong("pref_total_use_send", 0);
                    getDefaultDPreference(service).setPrefLong("pref_total_use_time", totalTime + (System.currentTimeMillis() - sessionStartTime));
                    getDefaultDPreference(service).setPrefLong("pref_total_use_send", totalUse + uplinkTotal);
                }
            } catch (Exception e) {
            }
        }

        //触发评论

        long reviewTime = Long.parseLong(NativeAdManager.getInstance(service).getConfigValue(service, "review_time", "300"));
        long reviewSend = Long.parseLong(NativeAdManager.getInstance(service).getConfigValue(service, "review_send", "209715200"));
        String review = "";
        Intent intent;
        // Key 41 carries "showReview" only when the session lasted more than review_time seconds,
        // something was sent, and more than review_send bytes were received. With the defaults, a
        // 400 s session (400000 > 300000 ms) that received 300000000 bytes qualifies. Otherwise
        // key 41 goes out with empty content.
        if ((System.currentTimeMillis() - sessionStartTime > (reviewTime * 1000)) && uplinkTotal > 0 && (downlinkTotal > reviewSend)) {
            review = "showReview";
            try {
                intent = new Intent();
                intent.setAction("com.v2vpn.fast.action.activity");
                intent.setPackage(service.getPackageName());
                intent.putExtra("key", 41);
                intent.putExtra("content", review);
                service.sendBroadcast(intent);
            } catch (Exception e) {}
        } else {
            review = "";
            try {
                intent = new Intent();
                intent.setAction("com.v2vpn.fast.action.activity");
                intent.setPackage(service.getPackageName());
                intent.putExtra("key", 41);
                intent.putExtra("content", review);
                service.sendBroadcast(intent);
            } catch (Exception e) {}
        }
        if (speedTimer != null) {
            speedTimer.unsubscribe();
        }
        speedTimer = null;
        notifier.updateOngoingNotification(service);
        try {
            service.unregisterReceiver(statusReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Stops the running tunnel from outside the service: ActionReceiver turns key 4 into
     * stopTunnel().
     */
    public final void stopVpn(Context context) {
        // Limited to the app's own package; only ActionReceiver handles it, and only between
        // startVpn registering it and stopVpn unregistering it.
        Intent intent = new Intent("com.v2vpn.fast.action.service");
        intent.setPackage(context.getPackageName());
        intent.putExtra("key", 4);
        context.sendBroadcast(intent);
    }

    /** The path of the app's native library lib<name>.so, or "" when it is missing. */
    public final String findLibraryPath(Context context, String name) {
        File file = new File(context.getApplicationInfo().nativeLibraryDir, "lib" + name + ".so");
        return file.exists() ? file.getAbsolutePath() : "";
    }
}
