/*
 * Runs the app under Robolectric as one process would. The constructor clears static singletons
 * and points the stored hosts at a given Backend. start() builds the splash and then the main
 * tabs, and waits for the node list. runServices() carries out service starts that Robolectric
 * only records. waitUntil is the shared wait loop, turning the main looper while background
 * threads work. A run owns its backend and services, so stop() must end it.
 */
package com.android.free.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.free.vpn.ui.SplashActivity;
import com.android.free.vpn.ui.TabMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.vpn.config.NativeAdManager;
import app.vpn.config.VpnCfgManager;
import app.vpn.service.VpnManager;
import app.vpn.NotificationHelper;
import app.purchase.BillingManager;
import backend.Backend;

/** Runs the app as a user starts it: the backend stand-in, then SplashActivity to TabMainActivity. */
public final class AppRun {
    public final Backend backend;
    public SplashActivity splash;
    public TabMainActivity main;
    /**
     * Kept so tests can pause and resume the main tabs, or replace both fields with a newly built
     * TabMainActivity.
     */
    public ActivityController<TabMainActivity> mainController;
    /** The services that run, by class. */
    public final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();

    /** Starts the backend stand-in and points the app's own host settings at it. */
    public AppRun() throws Exception {
        this(Backend.start(0));
    }

    /** As AppRun(), with a backend of the test's own (its data or work dir). */
    public AppRun(Backend backend) {
        this.backend = backend;
        // as in a new process: static state an earlier run left in this JVM goes (the ad manager keeps
        // that run's preferences, the notification helper its application)
        NativeAdManager.instance = null;
        BillingManager.instance = null;
        VpnManager.notifier = new NotificationHelper();
        TabMainActivity.unreadMessageCount = 0;
        VpnCfgManager.app.getDefaultDPreference().setPrefString("pref_last_host", backend.base);
        VpnCfgManager.app.getDefaultDPreference().setPrefString("pref_report_host", backend.base);
        // No tun device or native core here: the proxy-only mode runs.
        VpnCfgManager.app.getDefaultDPreference().setPrefBoolean("pref_v2vpn_mode", false);
    }

    /** Opens the splash screen and follows it to the main tabs once the start-up work is done. */
    public TabMainActivity start() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash either starts the next activity or finishes, and either one ends its start-up
        // work. The main tabs are then built directly rather than from the splash's intent.
        waitUntil(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());
        mainController = Robolectric.buildActivity(TabMainActivity.class).setup();
        main = mainController.get();
        // An empty vmess list means the node list has not arrived yet, and tests that connect need
        // it.
        waitUntil(() -> !VpnCfgManager.appConfig.getVmess().isEmpty());
        return main;
    }

    /** Opens the activity that `from` started last, as the system would. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each started activity can be
        // followed only once.
        return following(from).get();
    }

    /** As follow, keeping the controller that steps the activity through its life (pause, resume). */
    public static ActivityController<? extends Activity> following(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent's own class and extras build the activity, and setup() takes it through
        // create, start and resume.
        return Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent).setup();
    }

    public static Activity open(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Lets background work and the main looper run until the condition holds (60 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each pass drains the main looper, so callbacks posted by background threads run. The
            // 20 ms sleep gives those threads time to get on.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // A last drain after the condition holds runs the work it triggered. That is why
        // waitUntil(() -> true) simply runs the looper once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes what the activity's window shows to target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 1080 by 1920 frame, measured EXACTLY, so every screenshot has the same size
        // whatever display Robolectric reports.
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The path is relative to the working directory, and mkdirs does nothing when the folder
        // exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Plays the system for services: ends those that stopped themselves, then runs what the app started. */
    public void runServices() {
        // destroy() returns its controller, which is not null, so the predicate is true exactly
        // for self-stopped services. The && means only those are destroyed before they are
        // removed.
        services.values().removeIf(s -> shadowOf(s.get()).isStoppedBySelf() && s.destroy() != null);
        // Drains every start the app asked for since the last call.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Intent intent = next;
            Class<? extends Service> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // One controller per service class: the first start creates the service, and later
            // starts reuse it and only deliver another startCommand, as for a running service.
            services.computeIfAbsent(type, t -> Robolectric.buildService(t, intent).create()).withIntent(intent).startCommand(0, 1);
        }
    }

    public void stop() {
        services.values().forEach(ServiceController::destroy);
        // what is still posted runs (ButterKnife's clicks are turned on again by a post, for every test)
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
    }
}
