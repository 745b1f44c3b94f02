/*
 * Checks that every main tab and every listed activity inflates a layout, after a full AppRun
 * start so the screens find the backend's data in place. A screen passes when its content view has
 * at least one child.
 */
package com.android.free.vpn;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.free.vpn.ui.AboutActivity;
import com.android.free.vpn.ui.BlockAppsActivity;
import com.android.free.vpn.ui.BrowserActivity;
import com.android.free.vpn.ui.Feedback;
import com.android.free.vpn.ui.GetFreeTrafficActivity;
import com.android.free.vpn.ui.MallActivity;
import com.android.free.vpn.ui.MessageCenterActivity;
import com.android.free.vpn.ui.NativeAdActivity;
import com.android.free.vpn.ui.TaskDialogActivity;
import com.android.free.vpn.ui.UnLockVipLineActivity;
import com.android.free.vpn.ui.VPNLineActivity;
import com.android.free.vpn.ui.VipCenterActivity;
import com.android.free.vpn.ui.VpnConnectReport;
import com.android.free.vpn.ui.VpnSpeedActivity;
import com.v2.vpn.security.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenAndTabInflatesItsLayout() throws Exception {
        AppRun run = new AppRun();
        try {
            run.start();
            // Home comes last, so the main tabs end where they started.
            for (int tab : new int[] {R.id.tab_website, R.id.tab_mall, R.id.tab_settings, R.id.tab_home}) {
                run.main.findViewById(tab).performClick();
                // Waits for the fragment that the click selected to create its view.
                AppRun.waitUntil(() -> run.main.currentFragment.getView() != null);
            }
            Class<?>[] screens = {AboutActivity.class, BlockAppsActivity.class, BrowserActivity.class, Feedback.class,
                    GetFreeTrafficActivity.class, MallActivity.class, MessageCenterActivity.class, NativeAdActivity.class,
                    TaskDialogActivity.class, UnLockVipLineActivity.class, VPNLineActivity.class, VipCenterActivity.class,
                    VpnConnectReport.class, VpnSpeedActivity.class};
            for (Class<?> screen : screens) {
                // Every screen gets a url extra pointing at the backend's test path, so a screen
                // that loads one has a reachable page. Screens that read no url are unaffected.
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", run.backend.base + "/api/test");
                Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
                ViewGroup content = activity.findViewById(android.R.id.content);
                // The screen's simple name is the failure message, naming the screen that came up
                // empty.
                assertTrue(screen.getSimpleName(), content.getChildCount() > 0);
            }
        } finally {
            // Runs even when an assertion fails, stopping services and the backend.
            run.stop();
        }
    }
}
