/*
 * Runs the VIP center and the mall end to end: each test gets its own AppRun, started before it
 * and stopped after it, reaches screens by clicking views of run.main, and takes the next activity
 * with AppRun.follow. Purchase flows that nobody answers are judged by assertUnpaid, which reads
 * analytics lines from ShadowLog and the backend's level through backendLevel. Only the third test
 * hands in a purchase itself and then expects level 3.
 */
package com.android.free.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.free.vpn.AppRun;
import com.android.free.vpn.dto.UserResult;
import com.google.gson.Gson;
import com.v2.vpn.security.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.purchase.MallFragment;
import app.vpn.config.VpnCfgManager;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private AppRun run;

    @Before
    public void start() throws Exception {
        run = new AppRun();
        run.start();
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void theVipCenterShowsTheLevelsAndPricesAndASubscriptionEndsUnpaid() throws Exception {
        run.main.findViewById(R.id.upgrade_vip_btn).performClick();
        // The cast fails the test unless the click started the VIP center.
        VipCenterActivity vip = (VipCenterActivity) AppRun.follow(run.main);
        // Prices and plans are read only once skuDetailsMap has entries.
        AppRun.waitUntil(() -> !vip.skuDetailsMap.isEmpty());
        // one page per level of the backend, the subscription level's panel and plans shown
        assertEquals(3, vip.viewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, vip.superVipView.getVisibility());
        assertEquals("$4.99", vip.subMonthPriceTv.getText().toString());
        assertEquals("$35.99", vip.subYearPriceTv.getText().toString());
        assertEquals("$0.99", vip.trialPriceTv.getText().toString());

        // The yearly plan is chosen before paying, so the pay event must name vip_sub_year.
        vip.findViewById(R.id.sub_year_view).performClick();
        vip.findViewById(R.id.sub_pay_btn).performClick();
        assertUnpaid("vip_sub_year");
    }

    @Test
    public void theMallListsTheBackendsProductsAndAPurchaseEndsUnpaid() throws Exception {
        run.main.findViewById(R.id.tab_mall).performClick();
        AppRun.waitUntil(() -> !((MallFragment) run.main.currentFragment).skuDetailsMap.isEmpty());
        // The second row, position 1, must be the 5 GB data product.
        View row = row(run.main.findViewById(R.id.mall_recyclerView), 1);
        assertEquals("Data 5 GB", ((TextView) row.findViewById(R.id.product_name_tv)).getText().toString());
        // the store's details stand behind the price
        assertEquals("data_5gb", ((TextView) row.findViewById(R.id.price_tv)).getText().toString());

        row.performClick();
        assertUnpaid("data_5gb");
    }

    @Test
    public void aPurchaseHandedInRaisesTheUsersLevelAndSelectsTheVipGroup() throws Exception {
        run.main.findViewById(R.id.tab_settings).performClick();
        AppRun.waitUntil(() -> true);
        run.main.findViewById(R.id.free_vip_header).performClick();
        VipCenterActivity vip = (VipCenterActivity) AppRun.follow(run.main);
        AppRun.waitUntil(() -> !vip.skuDetailsMap.isEmpty());
        // Entered from the settings header, the subscription panel starts hidden and shows only
        // after the first page is clicked.
        assertEquals(View.GONE, vip.superVipView.getVisibility());
        vip.viewPager.getChildAt(0).performClick(); // a level's page leads to the subscription level
        assertEquals(View.VISIBLE, vip.superVipView.getVisibility());
        vip.findViewById(R.id.sub_pay_btn).performClick();
        AppRun.waitUntil(() -> true);

        // The store would answer the flow with this purchase; the stand-in ends flows unpaid, so the test hands it in.
        vip.vipManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(new Purchase(
                "{\"productId\":\"vip_sub_month\",\"purchaseToken\":\"token-vip\",\"purchaseState\":1,\"acknowledged\":false}", "")));
        // the report reaches the backend before the store answers the acknowledgement
        for (int i = 0; i < 1500 && backendLevel() < 3; i++) {
            // Polls every 20 ms, at most 1500 times (about 30 seconds), and stops as soon as the
            // backend reports level 3; the preference check below then waits on the app's side.
            Thread.sleep(20);
        }
        AppRun.waitUntil(() -> VpnCfgManager.app.getDefaultDPreference().getPrefInt("pref_user_level", 0) == 3);
        assertEquals(vip.getString(R.string.sub_success), ShadowToast.getTextOfLatestToast());
        // the settings' "vip_index" group, any line in it
        assertEquals(1, VpnCfgManager.appConfig.getSection());
        assertEquals(-1, VpnCfgManager.appConfig.getIndex());
    }

    /**
     * An unpaid end needs four things. There must be an upgrade_vip_cancel event line, where the
     * trailing space keeps longer event names out, and an upgrade_vip_pay line containing the sku.
     * No toast may have been shown, and the backend must still report level 0.
     */
    private void assertUnpaid(String sku) throws Exception {
        AppRun.waitUntil(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("event upgrade_vip_cancel ")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("upgrade_vip_pay ") && l.msg.contains(sku)));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, backendLevel());
    }

    /**
     * Reads the user's level straight from the backend's getUserInfo, using the id the app stored
     * under pref_user_id, or an empty id when none is stored.
     */
    private int backendLevel() throws Exception {
        String json = new String(new URL(run.backend.base + "/api/getUserInfo?userId="
                + VpnCfgManager.app.getDefaultDPreference().getPrefString("pref_user_id", "")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, UserResult.class).getData().getVipLevel();
    }

    /**
     * A RecyclerView has no child rows until it is laid out. measure(0, 0) gives it UNSPECIFIED
     * specs and layout gives it a 1080 by 1920 frame. After that, getChildAt returns the row at
     * that screen position, or null if fewer rows were laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }
}
