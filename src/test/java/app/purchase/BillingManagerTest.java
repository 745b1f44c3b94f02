/*
 * Drives BillingManager against a local Backend. Each test launches a purchase flow, lets the main
 * looper run, then checks the toast, the analytics log and the user's VIP level as the backend's
 * getUserInfo reports it. AppConfig's hosts and channel are set before the manager is built, so
 * its reports reach this backend under the user id billing-test-user.
 */
package app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.v2.vpn.security.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;

import app.config.AppConfig;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private Backend backend;
    private Activity activity;
    private BillingManager manager;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        // Both hosts point at the same base, so whichever one the manager uses is this backend.
        AppConfig.primaryUrl = backend.base;
        AppConfig.fallbackUrl = backend.base;
        // The channel is the user id that the getUserInfo queries below ask for.
        AppConfig.channel = "billing-test-user";
        activity = Robolectric.setupActivity(Activity.class);
        manager = new BillingManager(activity.getApplicationContext());
        shadowOf(Looper.getMainLooper()).idle(); // connected; nothing owned to restore
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aPurchaseHandedInIsAcknowledgedAndReported() throws Exception {
        manager.purchaseProduct(activity, "vip_sub_month", "subs");
        shadowOf(Looper.getMainLooper()).idle();
        // The store would answer this flow with the purchase; the stand-in ends flows unpaid, so the test hands it in.
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(new Purchase(
                "{\"productId\":\"vip_sub_month\",\"purchaseToken\":\"token-1\",\"purchaseState\":1,\"acknowledged\":false}", "")));
        // Runs what onPurchasesUpdated posted to the main looper, so the toast exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.sub_success), ShadowToast.getTextOfLatestToast());
        // The report reached the backend, which made the user a VIP of that product's level.
        await(() -> get("/api/getUserInfo?userId=billing-test-user").contains("\"vipLevel\":3"));
    }

    @Test
    public void aLaunchedFlowEndsUnpaid() throws Exception {
        manager.purchaseProduct(activity, "data_5gb", "inapp");
        shadowOf(Looper.getMainLooper()).idle();

        // The unpaid end shows only as an analytics event in Robolectric's log, so the log is
        // polled rather than the UI.
        await(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("event upgrade_vip_cancel ")));
        assertNull(ShadowToast.getTextOfLatestToast());
        // The user stays at level 0, so nothing reached the backend as paid.
        assertTrue(get("/api/getUserInfo?userId=billing-test-user").contains("\"vipLevel\":0"));
    }

    /**
     * Reads a backend path as UTF-8 and strips every space, so matches like "vipLevel":3 hold
     * however the backend spaces its JSON.
     */
    private String get(String path) throws Exception {
        return new String(new URL(backend.base + path).openStream().readAllBytes(), StandardCharsets.UTF_8).replace(" ", "");
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 seconds, since the backend may get the report
     * after the looper has idled. The last call asserts, so a condition still false by then fails
     * the test.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
