/*
 * Drives the server list through a Robolectric run of the whole app. Each test starts a fresh
 * AppRun, waits for the home tab's task list, and opens the list with the home tab's line button.
 * It then clicks rows of the sectioned list and checks three things: the section and index that
 * VpnCfgManager.appConfig records, the line name the home tab shows after going back, and the
 * config name that connecting writes to preferences. The tests assume that group 0, at position 0,
 * holds two lines and that group 1 is locked.
 */
package com.android.free.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.free.vpn.AppRun;
import com.v2.vpn.security.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.vpn.config.VpnCfgManager;

@RunWith(RobolectricTestRunner.class)
public class LineTest {
    /**
     * Built fresh in start and stopped in stop, so no app state carries between tests. The helpers
     * reach the main activity and its controller through it.
     */
    private AppRun run;

    @Before
    public void start() throws Exception {
        run = new AppRun();
        run.start();
        // The cast assumes the fragment in front after start is the VPNFragment.
        VPNFragment home = (VPNFragment) run.main.currentFragment;
        // the home tab's task list has come back (a day's first one moves the selection to group 0)
        AppRun.waitUntil(() -> home.extraTraffic > 0);
    }

    @After
    public void stop() {
        run.stop();
    }

    /** The home tab's line button opens the server list. */
    private ActivityController<VPNLineActivity> openLines() {
        run.main.findViewById(R.id.line_btn).performClick();
        // Casts whatever AppRun.following reports as the next activity, so this only holds while
        // the line button opens VPNLineActivity.
        return (ActivityController<VPNLineActivity>) AppRun.following(run.main);
    }

    /** The row the list shows at that position, once the list has laid itself out. */
    private static View row(VPNLineActivity lines, int position) {
        // The RecyclerView binds holders only after it lays out, so the lookup is polled until it
        // succeeds. The second lookup then cannot return null.
        AppRun.waitUntil(() -> lines.mLineRecyclerView.findViewHolderForAdapterPosition(position) != null);
        return lines.mLineRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Back from the server list to the home tab: the line name it shows. */
    private String backHome(VPNLineActivity lines) {
        // Going back must finish the list, or the home tab would never come back to the front.
        lines.onBackPressed();
        assertTrue(lines.isFinishing());
        // Pausing and resuming the main controller puts the home tab back through its resume path,
        // so it shows the newly picked line.
        run.mainController.pause().resume();
        // The always-true condition is used only to wait for queued work to run before the text is
        // read.
        AppRun.waitUntil(() -> true);
        return ((TextView) run.main.findViewById(R.id.line_name_tv)).getText().toString();
    }

    /** The home tab's connect button: the name of what the core was set up with. */
    private String connect() {
        run.main.findViewById(R.id.connect_btn).performClick();
        // The name defaults to empty when connecting stored nothing.
        return VpnCfgManager.app.getDefaultDPreference().getPrefString("pref_v2vpn_config_name", "");
    }

    @Test
    public void aGroupExpandsAndCollapses() {
        VPNLineActivity lines = openLines().get();
        int groups = VpnCfgManager.appConfig.getVmess().size();
        // While every group is collapsed, the list shows one header row per vmess group.
        assertEquals(groups, lines.sectionedAdapter.getItemCount());
        row(lines, 0).performClick();
        // Expanding group 0 adds its two lines: header at 0, lines at 1 and 2, and group 1's
        // header moves to 3.
        assertEquals(groups + 2, lines.sectionedAdapter.getItemCount());
        // The row text is indented by four spaces, which the home tab's copy of the name lacks.
        assertEquals("    Free 02", ((TextView) row(lines, 2).findViewById(R.id.line_name_tv)).getText().toString());
        row(lines, 0).performClick();
        assertEquals(groups, lines.sectionedAdapter.getItemCount());
    }

    @Test
    public void aPickedLineIsShownAtHomeAndConnected() {
        VPNLineActivity lines = openLines().get();
        row(lines, 0).performClick();
        row(lines, 2).performClick();
        // Position 2 is group 0's second line, so section 0 and zero-based index 1.
        assertEquals(0, VpnCfgManager.appConfig.getSection());
        assertEquals(1, VpnCfgManager.appConfig.getIndex());
        assertEquals("Free 02", backHome(lines));
        assertEquals("Free 02", connect());
    }

    @Test
    public void aWholeGroupIsPickedByItsCheckIcon() {
        VPNLineActivity lines = openLines().get();
        row(lines, 0).performClick();
        row(lines, 2).performClick();
        row(lines, 0).findViewById(R.id.check_box).performClick();
        assertEquals(0, VpnCfgManager.appConfig.getSection());
        // Index -1 marks that the whole group is picked rather than one of its lines.
        assertEquals(-1, VpnCfgManager.appConfig.getIndex());
        assertEquals("Smart server", backHome(lines));
        // every line of the group, each on its own port, for the smart connect to choose from
        assertEquals("Free Server", connect());
    }

    @Test
    public void aLockedGroupUnlocksByWatchingTheAd() {
        ActivityController<VPNLineActivity> controller = openLines();
        VPNLineActivity lines = controller.get();
        // With every group collapsed, position 1 is group 1's header; a visible unlock text means
        // the group is locked.
        View unlockText = row(lines, 1).findViewById(R.id.unlock_vip);
        assertEquals(View.VISIBLE, unlockText.getVisibility());
        unlockText.performClick();
        UnLockVipLineActivity unlock = (UnLockVipLineActivity) AppRun.follow(lines);
        // The watch button is clicked only once it is enabled, since a click before then would not
        // start the unlock.
        AppRun.waitUntil(() -> unlock.watchAdBtn.isEnabled());
        unlock.watchAdBtn.performClick();
        AppRun.waitUntil(unlock::isFinishing);
        // The list is paused and resumed so it rebinds its rows with the new lock state.
        controller.pause().resume();
        AppRun.waitUntil(() -> true);
        assertEquals(View.GONE, row(lines, 1).findViewById(R.id.unlock_vip).getVisibility());
        // Once unlocked, the header trades its unlock text for the check icon used to pick the
        // group.
        assertEquals(View.VISIBLE, row(lines, 1).findViewById(R.id.check_box).getVisibility());
    }
}
