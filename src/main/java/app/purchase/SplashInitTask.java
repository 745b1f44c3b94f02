/*
 * Runs the splash-time start-up work. It settles a persistent user id and writes it to
 * AppConfig.channel and prefs first, because login, the user_login event and the invite link all
 * read it. It then initializes and restores remote config, launches background fetch coroutines,
 * logs in, reports stored usage totals, and requests a short invite link once.
 * getAdvertisingIdInfo is a blocking Play services call that throws on the main thread. In that
 * case it lands in its catch and the chain falls through to the android id.
 */
package app.purchase;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.free.vpn.ui.SplashActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.config.ConfigUpdater;
import app.vpn.config.PriceFormatter;
import app.vpn.config.SearchEngineFetcher;
import app.vpn.config.SettingsFetcher;
import app.vpn.config.VpnCfgManager;
import app.vpn.config.WebSiteFetcher;

import com.google.gson.Gson;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import java.util.HashMap;
import java.util.UUID;

/**
 * Runnable bound to one splash activity. The state it touches is that activity's prefs, the
 * AppConfig statics and the VpnCfgManager singleton.
 */
public final class SplashInitTask implements Runnable {
    public final SplashActivity activity;

    @Override
    public final void run() {
        SplashActivity splashActivity = this.activity;
        GlobalScope globalCoroutineScope = GlobalScope.INSTANCE;
        // Resolve the user id: saved value, advertising id, android id, device id, then a random UUID.
        String userId = splashActivity.prefs.getPrefString("pref_user_id", "");
        // The advertising id lookup happens only when no id is saved. A failure there leaves
        // userId empty and falls into the next check.
        if (TextUtils.isEmpty(userId)) {
            try {
                userId = AdvertisingIdClient.getAdvertisingIdInfo(splashActivity).getId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // An all-zero advertising id is handled like a missing one, so the id falls back to
        // device-based values.
        if (TextUtils.isEmpty(userId) || "00000000-0000-0000-0000-000000000000".equals(userId)) {
            String deviceId = null;
            try {
                deviceId = Settings.Secure.getString(splashActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception unused) {
            }
            if (TextUtils.isEmpty(deviceId)) {
                // A null TelephonyManager or any exception from getDeviceId lands in the catch,
                // which substitutes a UUID. A null or empty return is handled on the line after
                // this block instead.
                TelephonyManager telephonyManager = (TelephonyManager) splashActivity.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    deviceId = telephonyManager.getDeviceId();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A random UUID is generated when getDeviceId throws or gives no id.
                    deviceId = UUID.randomUUID().toString();
                }
            }
            // Example: android id and device id both empty gives a fresh UUID. Because it is saved
            // below, the same UUID is reused on later starts.
            userId = TextUtils.isEmpty(deviceId) ? UUID.randomUUID().toString() : deviceId;
        }
        // This global user id is read later by the VIP loader, the task clicks and the website
        // links to build uid and userId parameters.
        AppConfig.channel = userId;
        splashActivity.prefs.setPrefString("pref_user_id", userId);
        VpnCfgManager vpnCfgManager = VpnCfgManager.INSTANCE;
        try {
            // One catch covers this whole block. A failing initRemoteConfig, or a cache_interval
            // that is not a number, skips restoreConfig and every fetch after it.
            vpnCfgManager.initRemoteConfig();
            // SettingsFetcher is launched on the IO dispatcher on every start, whatever the cache
            // interval. launch returns at once, so run keeps going.
            BuildersKt.launch(globalCoroutineScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new SettingsFetcher(null));
            // A missing pref_last_init reads as 0, so on a first run the elapsed value is the full
            // current time and the fetches below launch.
            long lastInitTime = VpnCfgManager.app.getDefaultDPreference().getPrefLong("pref_last_init", 0L);
            String configValue = NativeAdManager.getInstance(VpnCfgManager.app).getConfigValue(VpnCfgManager.app, "cache_interval", "43200000");
            // The interval is compared with currentTimeMillis differences, so it is in
            // milliseconds.
            long cacheInterval = Long.parseLong(configValue);
            vpnCfgManager.restoreConfig();
            // Refresh cached remote data once the cache interval has passed.
            if (System.currentTimeMillis() - lastInitTime > cacheInterval) {
                // Example: last init 1,000,000, interval 500,000 and now 1,600,000 gives 600,000 >
                // 500,000, so all three fetches launch. With now at 1,400,000, none of them do.
                BuildersKt.launch(globalCoroutineScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ConfigUpdater(null));
                BuildersKt.launch(globalCoroutineScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new WebSiteFetcher(null));
                BuildersKt.launch(globalCoroutineScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new SearchEngineFetcher(null));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A channelCode already set in AppConfig wins over the stored message token. If both are
        // empty, login gets an empty token.
        String msgToken = AppConfig.channelCode;
        if (TextUtils.isEmpty(msgToken)) {
            msgToken = splashActivity.prefs.getPrefString("pref_msg_token", "");
        }
        vpnCfgManager.login(AppConfig.channel, msgToken);
        // Missing totals default to 0 and are sent as decimal strings in the user_login JSON.
        long totalUseTime = splashActivity.prefs.getPrefLong("pref_total_use_time", 0L);
        long totalReceived = splashActivity.prefs.getPrefLong("pref_total_use_received", 0L);
        long totalSend = splashActivity.prefs.getPrefLong("pref_total_use_send", 0L);
        HashMap hashMap = new HashMap();
        hashMap.put("time", "" + totalUseTime);
        hashMap.put("send", "" + totalSend);
        hashMap.put("received", "" + totalReceived);
        hashMap.put("network", "" + PriceFormatter.INSTANCE.getNetworkType(splashActivity));
        // SUPPORTED_ABIS becomes a JSON array string. When the map is serialized again, it ends up
        // as an escaped string value rather than a nested array.
        hashMap.put("cpu", new Gson().toJson(Build.SUPPORTED_ABIS));
        String values = new Gson().toJson(hashMap);
        vpnCfgManager.logEvent("user_login", values);
        try {
            // Build the invite link once and store it through the success listener.
            if (TextUtils.isEmpty(splashActivity.prefs.getPrefString("pref_use_invite_url", ""))) {
                // Example: userId abc gives primaryUrl followed by ?invited=abc as the deep link.
                String inviteUrl = AppConfig.primaryUrl + "?invited=" + userId;
                DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
                builder.setLink(Uri.parse(inviteUrl));
                builder.setDomainUriPrefix("https://links.example");
                String packageName = splashActivity.getPackageName();
                builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder(packageName).setMinimumVersion(125).build());
                // The short link is built asynchronously, so the pref stays empty until the
                // listener stores it. A later start tries again if nothing was stored. Exceptions
                // in this block are dropped without logging.
                builder.buildShortDynamicLink().addOnSuccessListener(new InviteUrlSuccessListener(splashActivity));
            }
        } catch (Exception ex) {
        }
    }

    public SplashInitTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

}
