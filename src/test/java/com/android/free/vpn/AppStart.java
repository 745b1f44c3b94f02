package com.android.free.vpn;

import android.view.View;

import com.v2.vpn.security.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the backend stand-in and the app from SplashActivity to the main
 * tabs, a PNG of each screen in target/screens/. Run by `mvn -B test -Dtest=AppStart`, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        try {
            run.start();
            AppRun.screenshot(run.splash, "1-splash");
            AppRun.waitUntil(() -> run.main.findViewById(R.id.tab_container) != null);
            AppRun.screenshot(run.main, "2-home");
            int[] tabs = {R.id.tab_website, R.id.tab_mall, R.id.tab_settings};
            String[] names = {"3-websites", "4-mall", "5-settings"};
            for (int i = 0; i < tabs.length; i++) {
                View item = run.main.findViewById(tabs[i]);
                item.performClick();
                // Between clicks the looper runs, 1.5 s pass for background loads, and the looper
                // runs again, so the tab's content is drawn before the shot.
                AppRun.waitUntil(() -> true);
                Thread.sleep(1500);
                AppRun.waitUntil(() -> true);
                AppRun.screenshot(run.main, names[i]);
            }
        } finally {
            // Stops the services and the backend with the test, even when a step fails.
            run.stop();
        }
    }
}
