/*
 * Checks that a full start leaves a registered user, the node list and the user's traffic in
 * place, with the main tabs shown.
 */
package com.android.free.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.v2.vpn.security.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;
import app.vpn.config.VpnCfgManager;
import me.dozen.dpreference.DPreference;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesTheMainTabsWithTheBackendsUserNodesAndTraffic() throws Exception {
        AppRun run = new AppRun();
        try {
            run.start();
            DPreference prefs = VpnCfgManager.app.getDefaultDPreference();
            String userId = prefs.getPrefString("pref_user_id", "");
            assertFalse(userId.isEmpty());
            // The stored user id and the channel the app sends to the backend are the same value.
            assertEquals(userId, AppConfig.channel);
            // the node list came decrypted with the user's id as key
            assertFalse(VpnCfgManager.appConfig.getVmess().isEmpty());
            // start() waits only for the node list, so the traffic figure is polled for.
            AppRun.waitUntil(() -> prefs.getPrefLong("pref_total_available_data", 0) > 0);
            assertTrue(run.main.findViewById(R.id.tab_container) != null);
        } finally {
            run.stop();
        }
    }
}
