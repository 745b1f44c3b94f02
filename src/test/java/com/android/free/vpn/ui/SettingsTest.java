/*
 * Checks the settings tab's jobs and app-wide prompts by driving real screens. Each test builds an
 * AppRun, either the default one or one over a Backend started on a free port with its own data
 * and work folders, and clicks views through click, which waits for the app before and after.
 * Results are read back from DPreference, started intents, Robolectric shadows, or the backend's
 * HTTP API and the state.json it writes. Much of what these tests touch is static: VpnCfgManager,
 * TabMainActivity.unreadMessageCount, AppConfig.primaryUrl, TunBuilder.allowed and the process
 * lifecycle's observers. For that reason every test stops its run in a finally block, and some
 * clear or prune that state first.
 */
package com.android.free.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.android.free.vpn.AppRun;
import com.android.free.vpn.dto.MessageResult;
import com.android.free.vpn.service.V2VpnService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.v2.vpn.security.free.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.config.SearchEngineFetcher;
import app.vpn.config.SettingsFetcher;
import app.vpn.config.VpnCfgManager;
import app.vpn.service.VpnManager;
import backend.Backend;
import kotlin.Unit;
import me.dozen.dpreference.DPreference;

/** The settings tab's jobs and the app's prompts and ad slots, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Gives each test fresh folders for copied backend data and backend work output, removed after
     * the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void globalModeDecidesWhetherTheNextConnectSendsPrivateAddressesPastTheProxy() throws Exception {
        AppRun run = new AppRun();
        try {
            TabMainActivity main = run.start();
            DPreference prefs = VpnCfgManager.app.getDefaultDPreference();
            click(main, R.id.connect_btn);
            // The first connect uses the starting mode, whose config routes private addresses by
            // the geoip:private rule.
            assertTrue(prefs.getPrefString("pref_v2vpn_config", "").contains("geoip:private"));
            click(main, R.id.tab_settings);
            // Toggling the global icon changes only the next connect's config, which is why the
            // home tab connects again.
            click(main, R.id.global_model_iv);
            click(main, R.id.tab_home);
            click(main, R.id.connect_btn);
            assertFalse(prefs.getPrefString("pref_v2vpn_config", "").contains("geoip:private"));
        } finally {
            run.stop();
        }
    }

    @Test
    @Config(shadows = TunBuilder.class)
    public void appsPickedForTheProxyAreTheOnlyOnesTheVpnServicesTunAllows() throws Exception {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        // Requesting INTERNET puts the package in the list of apps that use the network, next to
        // the app itself.
        browser.requestedPermissions = new String[]{"android.permission.INTERNET"};
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(browser);
        AppRun run = new AppRun();
        try {
            TabMainActivity main = run.start();
            click(main, R.id.tab_settings);
            click(main, R.id.block_app_rl);
            ActivityController<? extends Activity> screen = AppRun.following(main);
            BlockAppsActivity apps = (BlockAppsActivity) screen.get();
            AppRun.waitUntil(() -> apps.apps.size() == 2); // this app and the browser ask for the network
            click(apps, R.id.allow_apps_btn);
            // The apps list has no fixed order, so the browser's row is found by package name
            // rather than assumed.
            int row = apps.apps.get(0).getPackageName().equals(browser.packageName) ? 0 : 1;
            click(rows(apps.mAppsRecyclerView).getChildAt(row).findViewById(R.id.check_box));
            // The screen runs its whole end of life before connecting, so whatever it does on
            // pause or destroy has finished before the service reads the pick.
            screen.pause().stop().destroy();

            // full-VPN mode, its permission granted
            VpnCfgManager.app.getDefaultDPreference().setPrefBoolean("pref_v2vpn_mode", true);
            // A null prepare result means the VPN permission is already granted, so connect starts
            // the service instead of asking for consent.
            ShadowVpnService.setPrepareResult(null);
            click(main, R.id.tab_home);
            click(main, R.id.connect_btn);
            // Pops the intent that connect started, so the service is built with the same extras.
            Intent started = shadowOf(main.getApplication()).getNextStartedService();
            assertEquals(V2VpnService.class.getName(), started.getComponent().getClassName());
            // The set is static and gathers from every builder, so it is emptied here to drop
            // entries from earlier runs.
            TunBuilder.allowed.clear();
            // Only onCreate runs; the service's later work is driven by the setup callback below.
            ServiceController<V2VpnService> vpn = Robolectric.buildService(V2VpnService.class, started).create();
            try {
                // the core's setup callback, as the core makes it once running (its fixed ports are
                // not opened here); the tun2socks that follows the tun is not here either
                new VpnManager.V2RayCallback().setup("m,1500 a,26.26.26.1,30 r,0.0.0.0,0 d,1.1.1.1");
                // The app's own package is left out: only the picked browser is allowed through
                // the tun.
                assertEquals(Set.of(browser.packageName), TunBuilder.allowed);
            } finally {
                // The service is destroyed even when the assertion fails, so it does not outlive
                // the test.
                vpn.destroy();
            }
        } finally {
            run.stop();
        }
    }

    @Test
    public void readingAMessageOpensItsContentAndMarksItReadOnTheBackend() throws Exception {
        AppRun run = new AppRun();
        try {
            TabMainActivity main = run.start();
            // The backend's data starts with three unread messages for this user.
            AppRun.waitUntil(() -> TabMainActivity.unreadMessageCount == 3);
            click(main, R.id.tab_settings);
            TextView messages = main.findViewById(R.id.message_center_tv);
            // While messages are unread, the settings entry shows the unread drawable.
            assertEquals(R.mipmap.ic_setting_message_unread, shadowOf(messages.getCompoundDrawablesRelative()[0]).getCreatedFromResId());
            click(main, R.id.feedback_rl);
            MessageCenterActivity center = (MessageCenterActivity) AppRun.follow(main);
            AppRun.waitUntil(() -> center.messageAdapter.getItemCount() == 3);
            // The rows helper lays the list out first, so child 0 exists and is the message with
            // id 1.
            click(rows(center.mMsgRecyclerView).getChildAt(0));
            Intent browser = shadowOf(center).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
            // After the id come further query parameters, hence the trailing & and the prefix
            // match.
            assertTrue(browser.getStringExtra("url").startsWith(run.backend.base + "/api/getMessageContent?id=1&"));
            // Marking a message read reaches the backend in the background, so its status is
            // polled. The unread count then drops from 3 to 2.
            AppRun.waitUntil(() -> messageStatus(run.backend, 1) == 1);
            assertEquals(0, messageStatus(run.backend, 2));
            assertEquals(2, TabMainActivity.unreadMessageCount);
        } finally {
            run.stop();
        }
    }

    @Test
    public void feedbackFromTheMessagesBrowserIsStoredByTheBackendAndAnEmptyOneIsRefused() throws Exception {
        File work = tmp.newFolder();
        // With a work folder, the backend writes what it receives to state.json there, which the
        // test reads below.
        AppRun run = new AppRun(Backend.start(0, new File("stubs/backend/data"), work));
        try {
            TabMainActivity main = run.start();
            click(main, R.id.tab_settings);
            click(main, R.id.feedback_rl);
            MessageCenterActivity center = (MessageCenterActivity) AppRun.follow(main);
            AppRun.waitUntil(() -> center.messageAdapter.getItemCount() == 3);
            click(rows(center.mMsgRecyclerView).getChildAt(0));
            // The message opens in the browser activity, whose text button leads to Feedback.
            Activity browser = AppRun.follow(center);
            click(browser, R.id.text_btn);
            Feedback feedback = (Feedback) AppRun.follow(browser);

            click(feedback, R.id.submit_btn);
            // An empty submit only shows the hint toast and keeps the screen open.
            assertEquals(feedback.getString(R.string.feedback_hint), ShadowToast.getTextOfLatestToast());
            assertFalse(feedback.isFinishing());

            feedback.issueEdittext.setText("Lines are slow in the evening");
            feedback.emailText.setText("user@mail.example");
            click(feedback, R.id.submit_btn);
            assertTrue(feedback.isFinishing());
            File state = new File(work, "state.json");
            // The backend stores feedback in the background, so the file is polled until it holds
            // this issue.
            AppRun.waitUntil(() -> state.exists() && read(state).contains("Lines are slow"));
            // The work folder is new, so entry 0 of the feedback array is this submission.
            JsonObject stored = JsonParser.parseString(read(state)).getAsJsonObject().getAsJsonArray("feedback").get(0).getAsJsonObject();
            assertEquals("Lines are slow in the evening", stored.get("issue").getAsString());
            assertEquals("user@mail.example", stored.get("email").getAsString());
            // The feedback is filed under AppConfig.channel as its user id.
            assertEquals(AppConfig.channel, stored.get("userId").getAsString());
        } finally {
            run.stop();
        }
    }

    @Test
    public void speedTestFromTheReportRunsToItsResultAndStopsWithoutFailing() throws Exception {
        AppRun run = new AppRun();
        try {
            TabMainActivity main = run.start();
            click(main, R.id.report_btn);
            Activity report = AppRun.follow(main);
            click(report, R.id.speed_btn);
            VpnSpeedActivity speed = (VpnSpeedActivity) AppRun.follow(report);

            click(speed, R.id.start_speed_btn);
            // Polls until the screen clears its testing flag, as the run ends by itself.
            AppRun.waitUntil(() -> !speed.testing);
            assertEquals(speed.getString(R.string.speed_test_done), ShadowToast.getTextOfLatestToast());
            // More than 10 MiB, that is 10,485,760 bytes, must have come down in the run.
            assertTrue(speed.downloadedBytes > 10 * 1024 * 1024);
            assertTrue(Float.parseFloat(speed.speedValueText.getText().toString()) > 0);
            assertTrue(speed.pointerAngle > -135);

            click(speed, R.id.start_speed_btn);
            // Waiting for a nonzero reading makes sure the download thread has started before it
            // is taken.
            AppRun.waitUntil(() -> !speed.speedValueText.getText().toString().equals("0.0"));
            // The thread is kept before the next click, which stops the test.
            Thread download = speed.speedThread;
            click(speed, R.id.start_speed_btn);
            // The thread gets up to ten seconds to end after the stop.
            download.join(10_000);
            AppRun.waitUntil(() -> true);
            assertFalse(download.isAlive());
            assertEquals(speed.getString(R.string.start_speed_test), speed.startBtn.getText().toString());
            // Stopping by hand must not be reported with the failed-connection toast.
            assertNotEquals(speed.getString(R.string.connected_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            run.stop();
        }
    }

    @Test
    public void aNewerForcedVersionOnTheBackendPromptsAnUpdateThatCannotBeDismissed() throws Exception {
        File data = tmp.newFolder();
        // The shared data is copied so the edit below touches only this test's folder.
        for (File f : new File("stubs/backend/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        File app = new File(data, "app.json");
        // Both replacements rely on the exact spacing in app.json. If either finds no match, the
        // file stays unchanged and no prompt appears, so the wait times out.
        Files.write(app.toPath(), read(app).replace("\"verCode\": 146", "\"verCode\": 147")
                .replace("\"forceUpdate\": false", "\"forceUpdate\": true").getBytes(StandardCharsets.UTF_8));
        // A null work folder means this backend writes no state file.
        AppRun run = new AppRun(Backend.start(0, data, null));
        try {
            TabMainActivity main = run.start();
            AppRun.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.app_update_title), shadowOf(prompt).getTitle().toString());
            // A forced update must not close on back or an outside tap.
            assertFalse(shadowOf(prompt).isCancelable());
            click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The positive button opens the store page for this app's own package.
            assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        } finally {
            run.stop();
        }
    }

    @Test
    public void everyNativeAdSlotIsFilledAndTheHomeSlotByThePreloadedAd() throws Exception {
        AppRun run = new AppRun();
        try {
            TabMainActivity main = run.start();
            assertFilled(main.findViewById(R.id.vpn_ad_banner));
            // The home slot must be filled by the ad loaded before the main screen, which this
            // flag records.
            assertTrue(NativeAdManager.getInstance(main).nativeShown);
            click(main, R.id.tab_website);
            assertFilled(main.findViewById(R.id.website_banner));
            click(main, R.id.tab_settings);
            assertFilled(main.findViewById(R.id.setting_banner));
            click(main, R.id.tab_home);
            click(main, R.id.line_btn);
            // Each button opens a screen whose slot is checked once AppRun.follow reports it.
            assertFilled(AppRun.follow(main).findViewById(R.id.line_banner_view));
            click(main, R.id.win_traffic_btn);
            assertFilled(AppRun.follow(main).findViewById(R.id.bottom_banner));
            click(main, R.id.report_btn);
            assertFilled(AppRun.follow(main).findViewById(R.id.connect_native_view));
            // the trial offer, as the interstitial's fallback opens it
            assertTrue(NativeAdActivity.shouldShowFullScreenAd(main));
            // The trial offer shows its own bottom banner slot, which must also be filled.
            assertFilled(AppRun.follow(main).findViewById(R.id.bottom_banner));
        } finally {
            run.stop();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAppOpenAdShowsWhenTheAppComesBackToTheForeground() throws Exception {
        // as the system does before the app starts, the providers of the manifest are installed
        // (lifecycle-process's starts ProcessLifecycleOwner, which AppOpenManager observes)
        Context app = RuntimeEnvironment.getApplication();
        // Each declared provider is built and registered under its authority, as the system does
        // when the process starts.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // one process is one app: the app-open managers that earlier tests' applications left on
        // this JVM's one ProcessLifecycleOwner stop observing it
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // LifecycleRegistry exposes no list of observers, so its private map is read by
        // reflection.
        Field observers = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        observers.setAccessible(true);
        List<LifecycleObserver> stale = new ArrayList<>();
        for (Map.Entry<LifecycleObserver, ?> observer : (Iterable<Map.Entry<LifecycleObserver, ?>>) observers.get(process)) {
            // The cast assumes every observer on the process lifecycle is an AppOpenManager. Only
            // those bound to another application object are dropped.
            if (((AppOpenManager) observer.getKey()).app != app) stale.add(observer.getKey());
        }
        // Removal happens after the loop so the map is not changed while it is being iterated.
        stale.forEach(process::removeObserver);
        File work = tmp.newFolder();
        // The work folder is where the backend records the ad events that the check below reads.
        AppRun run = new AppRun(Backend.start(0, new File("stubs/backend/data"), work));
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // The main screen is built only after the splash has finished, as in a normal launch.
            AppRun.waitUntil(() -> splash.get().isFinishing());
            ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();
            splash.pause().stop().destroy();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the ad loads once the app is in front
            // Stopping the only activity sends the process to the background; starting it again
            // brings the app back to the front, which is what shows the app-open ad.
            main.pause().stop();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            main.start().resume();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            File state = new File(work, "state.json");
            // The backend's state records the show event, polled because the report is sent in the
            // background.
            AppRun.waitUntil(() -> state.exists() && read(state).contains("g_openAd_show"));
            // By the time of the check, no full-screen ad is marked as showing.
            assertFalse(AppOpenManager.isFullScreenShowing);
        } finally {
            run.stop();
        }
    }

    @Test
    public void settingsOrASearchEngineThatComeBackAsNoJsonLeaveTheStoredOnes() throws Exception {
        AppRun run = new AppRun();
        HttpServer proxyError = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxyError.createContext("/", exchange -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            // The status is 200 with an HTML body, so only the body tells the fetchers that the
            // answer is not JSON.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        proxyError.start();
        try {
            run.start();
            DPreference prefs = VpnCfgManager.app.getDefaultDPreference();
            // The first fetches from app start must have stored both values before they are kept
            // for comparison.
            AppRun.waitUntil(() -> !prefs.getPrefString("pref_setting_cfg", "").isEmpty() && !prefs.getPrefString("pref_search_engine", "").isEmpty());
            String settings = prefs.getPrefString("pref_setting_cfg", ""), engine = prefs.getPrefString("pref_search_engine", "");
            // Points the fetchers at the HTML server.
            AppConfig.primaryUrl = "http://127.0.0.1:" + proxyError.getAddress().getPort();
            // Both fetchers run directly on the test thread, and the checks follow as soon as they
            // return.
            new SettingsFetcher(null).invokeSuspend(Unit.INSTANCE);
            new SearchEngineFetcher(null).invokeSuspend(Unit.INSTANCE);
            assertEquals(settings, prefs.getPrefString("pref_setting_cfg", ""));
            assertEquals(engine, prefs.getPrefString("pref_search_engine", ""));
        } finally {
            // The HTML server is stopped before the run, even when a check fails.
            proxyError.stop(0);
            run.stop();
        }
    }

    /** VpnService.Builder with no tun device here: it keeps the allowed apps, and establish gives no tun. */
    @Implements(VpnService.Builder.class)
    public static class TunBuilder {
        /**
         * Shadows exist per builder, so a static set gathers the picks of whichever builder the
         * service creates.
         */
        static final Set<String> allowed = new HashSet<>();
        /**
         * The real builder is returned so calls can keep chaining.
         */
        @RealObject
        private VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addAllowedApplication(String packageName) {
            allowed.add(packageName);
            return builder;
        }

        @Implementation
        protected ParcelFileDescriptor establish() {
            // The service therefore gets no tun descriptor from establish.
            return null;
        }
    }

    private static void click(Activity activity, int id) {
        // Throws if the activity's layout lacks the id, since findViewById then returns null.
        click(activity.findViewById(id));
    }

    /** A click as the user makes it, once the app is idle (ButterKnife takes one click at a time). */
    private static void click(View view) {
        AppRun.waitUntil(() -> true);
        // performClick returns true only when the view has a click listener, so this also checks
        // that the view is wired.
        assertTrue(view.performClick());
        AppRun.waitUntil(() -> true);
    }

    private static RecyclerView rows(RecyclerView list) {
        // Without a measure and layout pass a RecyclerView holds no children. Laying it out at
        // 1080 by 1920 lets getChildAt reach the first rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void assertFilled(FrameLayout slot) {
        // Ads are added to the slot in the background, so its children are polled before
        // visibility is checked.
        AppRun.waitUntil(() -> slot.getChildCount() > 0);
        assertEquals(View.VISIBLE, slot.getVisibility());
    }

    /** The message's status as the backend gives it to this user: 1 read, 0 not. */
    private static int messageStatus(Backend backend, int id) {
        // Asks for this user's messages with os set to 1, the same user id the app sends.
        try (InputStream in = new URL(backend.base + "/api/getMessages?os=1&userId=" + AppConfig.channel).openStream()) {
            MessageResult result = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), MessageResult.class);
            // Throws NoSuchElementException if the backend returns no message with that id.
            return result.getData().stream().filter(m -> m.getId() == id).findFirst().get().getStatus();
        } catch (IOException e) {
            // Wrapped unchecked because this runs inside waitUntil lambdas, which cannot throw
            // IOException.
            throw new AssertionError(e);
        }
    }

    private static String read(File file) {
        try {
            // Reads the whole file as UTF-8, also from inside polling lambdas, hence the unchecked
            // wrap below.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
