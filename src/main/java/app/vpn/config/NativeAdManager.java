/*
 * Loads and shows AdMob banner, native, interstitial, rewarded and rewarded interstitial ads from
 * one process-wide instance. Ad unit ids come from an encrypted remote config kept in DPreference.
 * Each load asks getUnitId for the unit at an index and, on failure, retries with index + 1 while
 * the config still lists a unit there, so each config array works as an ordered fallback list.
 * Loaded ads wait in fields that the show methods use and the full-screen callbacks set back to
 * null, while the loading flags stop a second load of the same kind. A pref_user_level of 3 makes
 * several entry points return before loading or showing anything.
 */
package app.vpn.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;


import com.android.free.vpn.ui.NativeAdActivity;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.v2.vpn.security.free.R;


import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.config.AppConfig;
import me.dozen.dpreference.DPreference;

public class NativeAdManager {
    /**
     * Created lazily by getInstance and then reused, so it stays bound to the preferences of the
     * first Context passed in.
     */
    public static NativeAdManager instance;
    /**
     * Native ad waiting to be placed by loadNativeAd; nativeShown records whether it has already
     * been placed.
     */
    public NativeAd nativeAd;
    /**
     * Set when a rewarded ad loads; RewardedAdCallback sets it back to null after dismissal or a
     * failed show.
     */
    public RewardedAd rewardedAd;

    /**
     * Preference store named "<package>_preferences". It holds the encrypted config, the user
     * level, the block time and one last-shown timestamp per activity class name.
     */
    public DPreference prefs;
    private final List<InterstitialAd> connectInterstitials = new ArrayList<>();
    /**
     * In the code shown, only checkClickLimit reads and updates clickCount and lastClickTime;
     * lastClickTime is in epoch milliseconds.
     */
    public int clickCount = 0;
    public long lastClickTime = 0;

    public NativeAdManager(Context context) {
        this.prefs = new DPreference(context, context.getPackageName() + "_preferences");
    }

    /**
     * Not synchronized; the first caller's Context decides which preference file the shared
     * instance reads.
     */
    public static NativeAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAdManager(context);
        }
        return instance;
    }

    /**
     * Ready interstitials for the two slots. Any type other than "open" goes to the connect slot.
     * showLoadedInterstitial shows one of them, and its callbacks set it back to null so a later
     * call can load again.
     */
    public InterstitialAd openInterstitial;
    public InterstitialAd connectInterstitial;
    /**
     * Fallback index of the unit that produced each held interstitial, or -1 before the first
     * load. showLoadedInterstitial prefers the slot with the lower index.
     */
    public int openIndex = -1;
    public int connectIndex = -1;

    // 加载标志
    public boolean openLoading = false;
    public boolean connectLoading = false;

    /**
     * Walks the running app processes until it finds the one whose pid equals this process's pid
     * and returns its name. Returns null for a null context or when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();

            ActivityManager.RunningAppProcessInfo info;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                info = iterator.next();
            } while (info.pid != Process.myPid());

            return info.processName;
        }
    }

    /**
     * Config keys for the unit lists. The native and interstitial keys take the slot name as a
     * suffix; for example, "ab_i_units_" + "open" gives "ab_i_units_open".
     */
    public String bannerUnitKey = "ab_b_units";
    public String nativeKeyPrefix = "ab_n_units_";
    public String interstitialKeyPrefix = "ab_i_units_";
    public String rewardedKey = "ab_r_units";
    public String rewardedInterstitialKey = "ab_ir_units";

    /**
     * Loading guards for the rewarded and rewarded interstitial loads. Each is set before the
     * request starts and cleared in both load callbacks.
     */
    public boolean rewardedLoading = false;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public boolean rewardedInterLoading = false;

    /**
     * Reads "pref_setting_cfg" (stored encrypted) as a JSON object of string values. The value under configKey is
     * itself a JSON string holding an array, and the entry at index is returned. Example:
     * {"ab_b_units":"[\"u0\",\"u1\"]"} gives "u1" for index 1 and null for index 2. An empty
     * config, a missing key, a parse failure or a negative index (through the caught exception)
     * also give null.
     */
    public String getUnitId(String configKey, int index) {
        String value = prefs.getPrefString("pref_setting_cfg", "");
        String unitId = null;
        try {
            if (!TextUtils.isEmpty(value)) {
                Type mapType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                // Decryption with AppConfig.channel runs before decoding. If either step throws,
                // or the JSON is not a flat string map, the catch leaves unitId null.
                HashMap<String, String> data = new Gson().fromJson(PriceFormatter.INSTANCE.decodeString(PriceFormatter.INSTANCE.decrypt(value, AppConfig.channel)), mapType);
                if (data != null) {

                    Type stringListToken = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> units = new Gson().fromJson(data.get(configKey), stringListToken);
                    if (units != null) {
                        if (units.size() - 1 >= index) {
                            unitId = units.get(index);
                        }
                    }

                }
            }
        } catch (Exception ignored) {
        }
        return unitId;
    }

    /**
     * Reads a single value from the same decrypted config as getUnitId, but through a new
     * DPreference for the given context. An empty value, a missing key or any parse error returns
     * defaultVal. For example, a config of {"inter_interval":"30000"} returns "30000"; without
     * that key, the caller's default "60000" comes back.
     */
    public String getConfigValue(Context context, String key, String defaultVal) {
        try {
            DPreference prefs = new DPreference(context, context.getPackageName() + "_preferences");
            String cfg = prefs.getPrefString("pref_setting_cfg", "");
            if (!TextUtils.isEmpty(cfg)) {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                HashMap<String, String> vpnMap = new Gson().fromJson(PriceFormatter.INSTANCE.decodeString(PriceFormatter.INSTANCE.decrypt(cfg, AppConfig.channel)), type);
                if (vpnMap != null) {
                    String value = vpnMap.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        return value;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return defaultVal;
    }

    /**
     * 加载插屏广告
     */
    public boolean loadInterstitial(Activity activity, String type, DismissListener dismissListener, int index) {

        // Each slot may hold or be loading only one interstitial. A second call returns false
        // without sending a request.
        if (type.equals("open")) {
            if (openInterstitial != null || openLoading) {
                return false;
            }
            openLoading = true;

        } else {
            if (connectInterstitial != null || connectLoading) {
                return false;
            }
            connectLoading = true;
        }

        // 动态获取广告单元ID
        String adUnit = getUnitId(interstitialKeyPrefix + type, index);
        if (TextUtils.isEmpty(adUnit)) {
            // With no configured unit, a fixed id per slot is used, so a call with an empty config
            // still sends a request.
            adUnit = type.equals("open") ? "YOUR_OPEN_INTERSTITIAL_AD_UNIT_ID" : "YOUR_CONNECT_INTERSTITIAL_AD_UNIT_ID";
        }
        InterstitialAd.load(activity, adUnit, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                super.onAdLoaded(ad);

                VpnCfgManager.INSTANCE.logEvent("g_inter_loaded", type + "_" + index);


                // The ad and its index are stored as the loading flag clears. The slot then stays
                // blocked until a show callback sets the ad back to null.
                if (type.equals("open")) {
                    openIndex = index;
                    openInterstitial = ad;
                    openLoading = false;
                } else {
                    connectIndex = index;
                    connectInterstitial = ad;
                    connectLoading = false;
                }

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Clearing the flag before the retry lets the recursive call pass the guard at the
                // top.
                if (type.equals("open")) {
                    openLoading = false;
                    openInterstitial = null;

                } else {
                    connectLoading = false;
                    connectInterstitial = null;
                }
                // Retries only while the config has a unit at the next index. A list of three
                // units tries indexes 0, 1 and 2, then stops after the third failure.
                if (!TextUtils.isEmpty(getUnitId(interstitialKeyPrefix + type, index + 1))) {
                    loadInterstitial(activity, type, dismissListener, index + 1);
                }
            }
        });
        // True only means a load was started; nothing is shown here.
        return true;
    }

    /**
     * Returns true only when a rewarded interstitial is already held. It returns false when the
     * user level is 3, when a load is already running, or when it has just started one.
     */
    public boolean loadRewardedInterstitial(Activity activity, int index) {
        int userVipStatus = prefs.getPrefInt("pref_user_level", 0);
        if (userVipStatus == 3) {
            return false;
        }
        if (rewardedInterLoading) {
            return false;
        }
        if (rewardedInterstitialAd == null) {
            rewardedInterLoading = true;
            String adUnit = getUnitId(rewardedInterstitialKey, index);
            if (TextUtils.isEmpty(adUnit)) {
                adUnit = "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID";
            }
            RewardedInterstitialAd.load(activity, adUnit, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    rewardedInterLoading = false;
                    if (!TextUtils.isEmpty(getUnitId(rewardedInterstitialKey, index + 1))) {
                        loadRewardedInterstitial(activity, index + 1);
                    }
                }

                @Override
                public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                    rewardedInterLoading = false;
                    rewardedInterstitialAd = ad;
                    // The callback sets the field back to null on show, failed show or dismissal,
                    // so the next call loads a fresh ad.
                    rewardedInterstitialAd.setFullScreenContentCallback(new RewardedInterstitialCallback(NativeAdManager.this));
                }
            });

            return false;
        }
        return true;
    }

    /**
     * Starts an interstitial load for the slot named by from, at index 0, and returns
     * loadInterstitial's result. The dismissListener argument is not passed on.
     */
    public boolean showInterstitial(Activity activity, String from, DismissListener dismissListener) {
        //VIP 不展示广告
        int userVipStatus = prefs.getPrefInt("pref_user_level", 0);
        if (userVipStatus == 3) {
            return false;
        }

        return loadInterstitial(activity, from, null, 0);

    }


    /**
     * 加载激励广告
     */
    public void loadRewardedAd(Context context, int index, RewardListener rewardListener) {
        int userVipStatus = prefs.getPrefInt("pref_user_level", 0);
        if (userVipStatus == 3) {
            return;
        }
        String adUnit = getUnitId(rewardedKey, index);
        if (TextUtils.isEmpty(adUnit)) {
            adUnit = "YOUR_REWARDED_AD_UNIT_ID";
        }
        // The unit is resolved first, but a running load still turns the call into a no-op before
        // any request.
        if (rewardedLoading) return;
        rewardedLoading = true;
        RewardedAd.load(context, adUnit,
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        super.onAdLoaded(ad);
                        VpnCfgManager.INSTANCE.logEvent("g_reward_loaded", "");

                        rewardedLoading = false;
                        rewardedAd = ad;
                        ad.setFullScreenContentCallback(new RewardedAdCallback(NativeAdManager.this));
                        if (rewardListener != null && rewardedAd != null) {
                            rewardedAd.show((Activity) context, new RewardEarnedListener(rewardListener));
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        rewardedLoading = false;
                        // Same fallback rule as the interstitials: retry at index + 1 only while
                        // the config lists a unit there.
                        if (!TextUtils.isEmpty(getUnitId(rewardedKey, index + 1))) {
                            loadRewardedAd(context, index + 1, rewardListener);
                        }
                    }
                });
    }

    /**
     * Set once the held nativeAd has been added to a container. From then on, loadNativeAd
     * requests new ads instead of reusing it.
     */
    public boolean nativeShown = false;

    //每个广告最多显示一次
    public void loadNativeAd(Activity activity, FrameLayout container, String name) {
        int userVipStatus = prefs.getPrefInt("pref_user_level", 0);
        if (userVipStatus == 3) {
            return;
        }
        // A held ad that has not been shown yet is inflated into the admob_native_view template
        // and added to the container right away.
        if (nativeAd != null && !nativeShown) {
            NativeTemplateStyle styles = new NativeTemplateStyle();
            container.setVisibility(View.VISIBLE);
            TemplateView view = (TemplateView) LayoutInflater.from(activity).inflate(R.layout.admob_native_view, null, false);
            view.setStyles(styles);
            view.setNativeAd(nativeAd);
            container.addView(view);
            nativeShown = true;
        } else {
            // The "setting", "browser" and "home" slots ask NativeAdViewInflater for the small
            // layout; every other name gets the large one.
            boolean small = false;
            switch (name) {
                case "setting":
                case "browser":
                case "home":
                    small = true;
                    break;
                default:
                    small = false;
            }
            // Loading always starts at index 0 here. RetryAdListener receives the slot name and
            // index 0 for any later step.
            String unitId = getUnitId(nativeKeyPrefix + name, 0);
            if (TextUtils.isEmpty(unitId)) {
                unitId = "YOUR_NATIVE_AD_UNIT_ID";
            }
            AdLoader adLoader = new AdLoader.Builder(activity, unitId)
                    .forNativeAd(new NativeAdViewInflater(container, activity, small))
                    .withAdListener(new RetryAdListener(this, name, 0, activity))
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Loads a native ad of the slot ahead of time; AdLoadListener keeps it for the next
     * loadNativeAd, which shows it in whatever container asks first.
     */
    public void preloadNativeAd(Context context, String name) {
        if (prefs.getPrefInt("pref_user_level", 0) == 3) {
            return;
        }
        String unitId = getUnitId(nativeKeyPrefix + name, 0);
        new AdLoader.Builder(context, TextUtils.isEmpty(unitId) ? "YOUR_NATIVE_AD_UNIT_ID" : unitId)
                .forNativeAd(new AdLoadListener(this))
                .withAdListener(new ClickTrackingListener(this, context, name))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Adds an adaptive banner to the container immediately, but the container is only made visible
     * when the banner loads. Each failure calls this method again for index + 1 while the config
     * lists a unit there.
     */
    public final void loadBannerAd(final Context context, final FrameLayout container, final int index) {
        String unitId = getUnitId(bannerUnitKey, index);
        if (TextUtils.isEmpty(unitId)) {
            unitId = "YOUR_BANNER_AD_UNIT_ID";
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        final BaseAdView bannerAdView = new AdView(context.getApplicationContext());
        bannerAdView.setAdUnitId(unitId);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screen width in dp, which the adaptive size call expects. For example, 1080 px at
        // density 2.75 gives 392.
        int adWidth = (int) (dm.widthPixels / dm.density);
        bannerAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth));
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                if (!TextUtils.isEmpty(getUnitId(bannerUnitKey, index + 1))) {
                    loadBannerAd(context, container, index + 1);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // An opened banner counts as a click toward the max_ad_click limit and is logged.
                checkClickLimit(NativeAdManager.this, context);
                VpnCfgManager.INSTANCE.logEvent("g_banner_click", "");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                container.setVisibility(View.VISIBLE);
            }

        });
        bannerAdView.loadAd(adRequest);
        container.addView(bannerAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    // 距上次展示超过间隔时才展示插屏广告
    public boolean showInterstitialAfterInterval(Activity activity, String from) {
        if (prefs.getPrefInt("pref_user_level", 0) == 3) {
            return false;
        }
        String clsName = activity.getClass().getSimpleName();
        long currentTime = System.currentTimeMillis();
        long interval = Long.parseLong(getConfigValue(activity, "inter_interval", "60000"));
        if (currentTime - prefs.getPrefLong(clsName, 0L) > interval) {
            boolean shown = showLoadedInterstitial(activity, from, null);
            // When no interstitial is ready, the result comes from
            // NativeAdActivity.shouldShowFullScreenAd instead.
            return !shown ? NativeAdActivity.shouldShowFullScreenAd(activity) : shown;
        }
        return false;
    }

    public final boolean showLoadedInterstitial(Activity activity, String from, DismissListener dismissListener) {
        // Picks the open ad when there is no connect ad, or when the open ad came from an equal or
        // earlier fallback index. For example, openIndex 1 and connectIndex 0 pick the connect ad.
        if (openInterstitial != null && (connectInterstitial == null || openIndex <= connectIndex)) {
            openInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    openInterstitial = null;
                    VpnCfgManager.INSTANCE.logEvent("g_inter_display_failed", "open_" + adError.getCode());

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    // Nulled on show, so the next call starts a new load. The timestamp here
                    // drives showInterstitialAfterInterval.
                    openInterstitial = null;
                    VpnCfgManager.INSTANCE.logEvent("g_inter_display", "open_" + openIndex);
                    String clsName = activity.getClass().getSimpleName();
                    prefs.setPrefLong(clsName, System.currentTimeMillis());
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    openInterstitial = null;
                    // The listener is called only when the request came from "connect".
                    if (from.equals("connect") && dismissListener != null) {
                        dismissListener.onDismissed(from);
                    }
                }


                @Override
                public void onAdImpression() {
                    super.onAdImpression();

                }
            });
            openInterstitial.show(activity);

        } else if (connectInterstitial != null) {
            connectInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    connectInterstitial = null;
                    VpnCfgManager.INSTANCE.logEvent("g_inter_display_failed", "connect_" + adError.getCode());

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    connectInterstitial = null;
                    VpnCfgManager.INSTANCE.logEvent("g_inter_display", "connect_" + connectIndex);
                    String clsName = activity.getClass().getSimpleName();
                    prefs.setPrefLong(clsName, System.currentTimeMillis());

                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    connectInterstitial = null;
                    if (from.equals("connect") && dismissListener != null) {
                        dismissListener.onDismissed(from);
                    }
                }


                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            connectInterstitial.show(activity);

        } else {
            // Nothing is ready, so a load at index 0 starts for the slot named by from, and false
            // tells the caller nothing was shown.
            loadInterstitial(activity, from, dismissListener, 0);
            return false;
        }
        return true;
    }

    /**
     * Shows the held rewarded ad if there is one. Otherwise it starts a load with the callback, so
     * loadRewardedAd shows the ad when it arrives, and a "Loading..." toast appears meanwhile.
     */
    public boolean showRewardedAd(Activity activity, RewardListener callback) {
        if (rewardedAd != null) {
            rewardedAd.show(activity, new RewardCallbackListener(this, callback));
            return true;
        } else {
            loadRewardedAd(activity, 0, callback);
            Toast.makeText(activity, "Loading...", Toast.LENGTH_SHORT).show();
            return false;

        }
    }

    /**
     * Shows a ready interstitial if there is one, and falls back to
     * NativeAdActivity.shouldShowFullScreenAd otherwise. It returns false for a null activity or
     * user level 3.
     */
    public boolean showInterstitialOrFallback(Activity activity, String from, DismissListener dismissListener) {
        if (activity == null)
            return false;
        int userVipStatus = prefs.getPrefInt("pref_user_level", 0);
        if (userVipStatus == 3) {
            return false;
        }

        //直接值展示已经加载好的广告
        //无加载好的广告
        boolean shown = showLoadedInterstitial(activity, from, dismissListener);
        if (!shown) {
            shown = NativeAdActivity.shouldShowFullScreenAd(activity);
        }
        return shown;
    }


    /**
     * Counts ad clicks, resetting the count when more than 60 s have passed since the previous
     * click. Reaching max_ad_click (default 10) stores pref_last_block_time, shows a hint and ends
     * the process 1 s later. Example: ten clicks, each within a minute of the last, exit on the
     * tenth.
     */
    public static void checkClickLimit(NativeAdManager nativeAdManager, Context context) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - nativeAdManager.lastClickTime > 60 * 1000) { // Reset the count after a minute without clicks
            nativeAdManager.clickCount = 0;
        }
        // lastClickTime is updated on every click, so the one-minute window runs from the latest
        // click, not the first in a run.
        nativeAdManager.lastClickTime = currentTime;
        nativeAdManager.clickCount++;
        // The limit is read from config on every click, with 10 as the default.
        int maxClicks = Integer.parseInt(nativeAdManager.getConfigValue(context, "max_ad_click", "10"));
        if (nativeAdManager.clickCount >= maxClicks) {

            // Exit the app
            Toast.makeText(context, R.string.ad_block_hint, Toast.LENGTH_SHORT).show();
            nativeAdManager.prefs.setPrefLong("pref_last_block_time", System.currentTimeMillis());
            // the main looper draws the hint meanwhile
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                System.exit(0);
            }, 1000);
        }
    }

    /**
     * Receives the from value when a connect-slot interstitial is dismissed.
     */
    public interface DismissListener {
        void onDismissed(String from);
    }

    /**
     * Called when the user earns the reward from a rewarded ad.
     */
    public interface RewardListener {
        void onRewarded();
    }
}
