/*
 * Exercises connecting from the home tab end to end. Each test starts a fresh AppRun, clicks on
 * the main tabs and waits with until, which also runs any service the app started, so the core
 * comes up and traffic flows through its local proxy to the backend. Results are read from the
 * views, the stored preferences, VpnManager's static state and the notifications Robolectric
 * records. connect() is the shared path to a running session and returns the controller of the
 * screen that followed it.
 */
package com.android.free.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.free.vpn.AppRun;
import com.android.free.vpn.service.V2VpnService;
import com.android.free.vpn.service.VpnFirebaseMsgService;
import com.google.firebase.messaging.RemoteMessage;
import com.v2.vpn.security.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.vpn.config.VpnCfgManager;
import app.vpn.service.VpnManager;
import me.dozen.dpreference.DPreference;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /**
     * 1,048,576 bytes; the traffic figures and fetch sizes below are counted in bytes.
     */
    private static final long MB = 1024 * 1024;

    private AppRun run;
    private TabMainActivity main;
    private DPreference prefs;

    @Before
    public void start() throws Exception {
        run = new AppRun();
        main = run.start();
        prefs = VpnCfgManager.app.getDefaultDPreference();
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void smartConnectProbesTheSectionAndOpensTheReport() throws Exception {
        ActivityController<? extends Activity> reportScreen = connect();
        Activity report = reportScreen.get();
        assertEquals(VpnConnectReport.class, report.getClass());
        assertEquals(main.getString(R.string.state_connected), text(main, R.id.state_tv));
        assertTrue(main.findViewById(R.id.connect_btn).isSelected());
        // the section's best node runs on a config of its own; the selection stays "smart"
        String server = prefs.getPrefString("pref_v2vpn_config_name", "");
        // The probe may pick either free node, so the name is matched against both.
        assertTrue(server, server.matches("Free 0[12]"));
        assertEquals(-1, VpnCfgManager.appConfig.getIndex());
        // Advancing the clock one second lets the report's refresh fill in the duration, hence the
        // 0h 0m Ns form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(server, text(report, R.id.connected_server_tv));
        assertTrue(text(report, R.id.connected_during_tv).matches("0h 0m \\d+s"));
        report.findViewById(R.id.app_bannerView).performClick();
        assertEquals(BrowserActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());

        // the foreground notification's stop action ends the session
        Notification notification = notification(100);
        assertEquals(server, notification.extras.getString(Notification.EXTRA_TITLE));
        // Sending the PendingIntent delivers the action as a tap would. until keeps running the
        // started services so the stop goes through.
        notification.actions[0].actionIntent.send();
        until(() -> !VpnManager.v2rayPoint.getIsRunning());
        assertEquals(main.getString(R.string.state_disconnect), text(main, R.id.state_tv));
        // the report goes other than by the back key (as on a rotation): its once-a-second refresh ends with it
        reportScreen.pause().stop().destroy();
        // Message 0 is the refresh tick the report schedules. With none pending, the timer stopped
        // when the report was destroyed.
        assertFalse(((VpnConnectReport) report).timerHandler.hasMessages(0));
    }

    @Test
    public void aChosenLineConnectsOnItsOwn() throws Exception {
        click(R.id.line_btn);
        VPNLineActivity lines = (VPNLineActivity) AppRun.follow(main);
        RecyclerView list = lines.findViewById(R.id.line_recycler_view);
        list.getChildAt(0).performClick(); // the free group's header opens it
        // One second on the clock lets the opened group's rows appear before they are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching by the trimmed name finds the node whatever its row position.
            if (text(list.getChildAt(i), R.id.line_name_tv).trim().equals("Free 02")) list.getChildAt(i).performClick();
        }
        // Index 1 is Free 02's place in the node list, counted from 0; -1 would mean the smart
        // selection.
        assertEquals(1, VpnCfgManager.appConfig.getIndex());
        // Leaving the list returns to the main tabs with the choice kept.
        lines.onBackPressed();

        Activity report = connect().get();
        assertEquals(VpnConnectReport.class, report.getClass());
        assertEquals("Free 02", prefs.getPrefString("pref_v2vpn_config_name", ""));
        assertEquals(main.getString(R.string.state_connected), text(main, R.id.state_tv));
    }

    @Test
    public void trafficThroughTheProxyIsMeteredReportedAndCutWhenItRunsOut() throws Exception {
        connect();
        // the user has 3 MB left (the login's figure is in before)
        until(() -> prefs.getPrefLong("pref_total_available_data", 0) > 0);
        // Setting 3 MB only after the login's figure has arrived keeps a late answer from
        // overwriting it.
        prefs.setPrefLong("pref_total_available_data", 3 * MB);
        fetch(2 * MB);
        // After 2 MB of the 3 MB the figure drops below 1 MB. The test also waits for the alert
        // with id 300 to be posted.
        until(() -> prefs.getPrefLong("pref_total_available_data", 0) < MB && notification(300) != null);
        assertTrue(VpnManager.downlinkTotal > 2 * MB);
        assertEquals(main.getString(R.string.notification_traffic_less_50), notification(300).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.layout.notification_trffic_out_layout, notification(300).contentView.getLayoutId());
        // the speed text that the alert's tick writes after it stays on the connection's own notification
        long tick = VpnManager.startTime;
        // Waiting for startTime to move past its current value makes sure one more tick ran before
        // the channel is checked.
        until(() -> VpnManager.startTime != tick);
        assertEquals("V2_VPN_M_CH_ID", notification(100).getChannelId());
        // the backend took the usage report off the user's traffic
        until(() -> totalUsed() > 0);

        // the user downloads on until the traffic runs out (a user-info answer may have raised it meanwhile)
        until(() -> {
            try {
                // Each pass downloads another 2 MB until the core stops, and until's 60 s limit
                // bounds the loop.
                fetch(2 * MB);
            } catch (Exception | AssertionError cut) {
                // the core stopped during the download
            }
            return !VpnManager.v2rayPoint.getIsRunning();
        });
        // The default of -1 makes a missing key fail, so the figure must be stored as exactly 0,
        // not below it.
        assertEquals(0, prefs.getPrefLong("pref_total_available_data", -1));
        assertEquals(main.getString(R.string.today_traffic_out), notification(300).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(main.getString(R.string.state_disconnect), text(main, R.id.state_tv));
    }

    @Test
    public void theConnectButtonDisconnects() throws Exception {
        connect();
        click(R.id.connect_btn);
        // The disconnecting state shows right after the click, before the core has stopped.
        assertEquals(main.getString(R.string.state_disconnecting), text(main, R.id.state_tv));
        until(() -> !VpnManager.v2rayPoint.getIsRunning());
        assertEquals(main.getString(R.string.state_disconnect), text(main, R.id.state_tv));
        assertFalse(main.findViewById(R.id.connect_btn).isSelected());
        // the session's end is counted
        assertTrue(prefs.getPrefLong("pref_total_use_time", 0) > 0);
    }

    @Test
    public void aNodeThatFailsItsProbeLeadsToTheConnectFailedDialog() throws Exception {
        // With the backend gone, the node probe cannot succeed.
        run.backend.stop();
        click(R.id.connect_btn);
        // A dialog with switch_btn counts as the failure dialog.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.switch_btn) != null);
        assertFalse(VpnManager.v2rayPoint.getIsRunning());
        // retry tries again, and fails again
        Dialog failed = ShadowDialog.getLatestDialog();
        failed.findViewById(R.id.retry_btn).performClick();
        assertFalse(failed.isShowing());
        // A different dialog instance shows that the retry ran and failed on its own.
        until(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog().findViewById(R.id.switch_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.switch_btn).performClick();
        // Switch sends the user to the line list to pick another node.
        assertEquals(VPNLineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushCommandsStopTheConnectionNotifyKeepTheTokenAndRefetch() throws Exception {
        connect();
        // The messaging service is built directly and fed messages, as the push library would
        // deliver them.
        VpnFirebaseMsgService push = Robolectric.buildService(VpnFirebaseMsgService.class).create().get();
        push.onMessageReceived(new RemoteMessage(Map.of("action", "vpn_stop_connection")));
        until(() -> !VpnManager.v2rayPoint.getIsRunning());
        push.onMessageReceived(new RemoteMessage(Map.of("action", "vpn_message_center", "title", "News", "subtitle", "More lines")));
        assertEquals("News", notification(300).extras.getString(Notification.EXTRA_TITLE));
        // The intent saved inside the PendingIntent is resolved through the package manager, so an
        // implicit intent counts too.
        Intent tap = shadowOf(notification(300).contentIntent).getSavedIntent();
        assertEquals(MessageCenterActivity.class.getName(), main.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        push.onNewToken("token-2");
        assertEquals("token-2", prefs.getPrefString("pref_msg_token", ""));
        assertEquals("token-2", AppConfig.channelCode);
        // the node list and the settings are fetched again
        long nodesTime = prefs.getPrefLong("pref_last_init", 0);
        // Removing the stored settings lets their return prove that the settings fetch ran.
        prefs.removePreference("pref_setting_cfg");
        push.onMessageReceived(new RemoteMessage(Map.of("action", "vpn_update_note")));
        push.onMessageReceived(new RemoteMessage(Map.of("action", "vpn_update_settings")));
        until(() -> prefs.getPrefLong("pref_last_init", 0) > nodesTime && !prefs.getPrefString("pref_setting_cfg", "").isEmpty());
    }

    @Test
    public void withNoTrafficLeftTheClickOffersMoreAndStartsNothing() throws Exception {
        // Waits for the login's traffic first, so a late answer does not overwrite the 0 set next.
        until(() -> prefs.getPrefLong("pref_total_available_data", 0) > 0);
        prefs.setPrefLong("pref_total_available_data", 0);
        click(R.id.connect_btn);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.get_more) != null);
        // Runs anything the click started; an empty map shows no service was asked for.
        run.runServices();
        assertTrue(run.services.isEmpty());
    }

    @Test
    public void inFullVpnModeTheClickAsksForThePermissionAndTheAnswerStartsTheVpnService() throws Exception {
        prefs.setPrefBoolean("pref_v2vpn_mode", true);
        // A non-null prepare intent means the VPN permission is not yet granted, so the app has to
        // ask for it.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        click(R.id.connect_btn);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.net.vpn.PREPARE", request.intent.getAction());
        // Nothing starts while the permission request is open.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        // the tun can't be built here: the service is followed up to its start
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(V2VpnService.class.getName(), service.getComponent().getClassName());
        // The stored core config was written with the VPN service's own SOCKS port.
        assertTrue(prefs.getPrefString("pref_v2vpn_config", "").contains("\"port\":" + V2VpnService.SOCKS_PORT));
    }

    /** A click on the home tab's view; the main looper then runs (the click's debounce ends). */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks connect and plays the system until the connection ends in a new screen. */
    private ActivityController<? extends Activity> connect() throws Exception {
        click(R.id.connect_btn);
        // peekNextStartedActivity leaves the intent queued, so following() can still take it.
        until(() -> shadowOf(main).peekNextStartedActivity() != null && VpnManager.v2rayPoint.getIsRunning());
        return AppRun.following(main);
    }

    /** Waits as AppRun.waitUntil does, playing the system for the services meanwhile. */
    private void until(BooleanSupplier condition) {
        AppRun.waitUntil(() -> {
            run.runServices();
            return condition.getAsBoolean();
        });
    }

    /** Fetches that many bytes from the backend through the core's first inbound port. */
    private void fetch(long bytes) throws Exception {
        URL url = new URL(run.backend.base + "/api/test?size=" + bytes);
        // Requests go through the core as an HTTP proxy, so the bytes are metered as user traffic.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 10808)));
        try (InputStream in = conn.getInputStream()) {
            // The whole body must arrive; a cut connection fails here or on the read.
            assertEquals(bytes, in.readAllBytes().length);
        }
        conn.disconnect();
    }

    private long totalUsed() {
        try {
            URL url = new URL(run.backend.base + "/api/getTasks?userId=" + AppConfig.channel);
            try (InputStream in = url.openStream()) {
                String json = new String(in.readAllBytes());
                // The greedy .* keeps the last totalUsed figure. With none, replaceAll leaves the
                // text whole, parseLong throws, and the failure surfaces as an AssertionError.
                return Long.parseLong(json.replaceAll("(?s).*\"totalUsed\":\\s*(\\d+).*", "$1"));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns what Robolectric recorded for that id, or null when nothing was posted, which the
     * until loops rely on.
     */
    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /**
     * Looks up through the decor view, so the same helper serves activities and list rows.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
