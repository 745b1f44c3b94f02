/*
 * Drives the VPN home screen: it starts connections, shows connect and traffic state, shows
 * config-driven banners, and gates the ad and review dialogs. Connect state arrives as coded
 * broadcasts while the fragment is resumed; each handled code may set the connecting flags or
 * start a tester or reconnect task, then updateConnectState recomputes the label from VpnManager.
 * connect picks smart or manual mode from the stored node index, or downloads nodes first when
 * there are too few. Timestamps in DPreference limit the review prompt and the reward-video
 * dialog. Most dialog and ad logic reads NativeAdManager config values with string defaults.
 */
package com.android.free.vpn.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.play.core.review.ReviewManager;

import com.android.free.vpn.dto.HomeBanner;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.v2.vpn.security.free.R;

import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.config.PriceFormatter;
import app.vpn.config.VpnCfgManager;
import app.purchase.NoThanksClickListener;
import app.purchase.ReviewFlowListener;
import app.purchase.DismissClickListener;
import app.purchase.TaskListFetcher;
import app.purchase.VpnConnectionTester;
import app.purchase.VpnAdDismissListener;
import app.purchase.VpnReconnectTask;
import app.purchase.VideoRewardHandler;
import app.vpn.service.VpnManager;


import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import me.dozen.dpreference.DPreference;

/**
 * Home screen of the VPN: connect state, remaining traffic, banners and the reward ad dialogs.
 * Connect state comes from the "com.v2vpn.fast.action.activity" broadcast, which is registered in
 * onResume and unregistered in onPause.
 */
public class VPNFragment extends Fragment {
    /**
     * Fallback for a missing "key" extra in a state broadcast; it matches no case, so such a
     * broadcast only refreshes the connect state.
     */
    public static final int DEFAULT_CODE = 0;

    @BindView(R.id.vpn_connect_navigation)
    public View mConnectBtn;
    @BindView(R.id.vpn_line_name)
    public TextView mLineNameTv;
    @BindView(R.id.vpn_remain_traffic_tv)
    public TextView mAvailTrafficTv;
    @BindView(R.id.traffic_progress_bar)
    public ProgressBar mTrafficRemainingBar;
    @BindView(R.id.vpn_state_tv)
    public TextView mStateTv;
    @BindView(R.id.vpn_connecting_progress_bar)
    public ProgressBar mConnectingProgressBar;
    @BindView(R.id.vpn_ad_banner)
    public FrameLayout mVpnAdBanner;
    @BindView(R.id.view_flipper)
    public ViewFlipper viewFlipper;
    @BindView(R.id.notification_view)
    public View mNotificationView;
    @BindView(R.id.watch_ad_btn)
    public View watchAdBtn;
    @BindView(R.id.stock_tv)
    public TextView mViewRewardTv;
    @BindView(R.id.free_customer_view)
    public View mCustomerVipView;
    @BindView(R.id.free_traffic_view)
    public View mFreeTrafficView;
    @BindView(R.id.traffic_view)
    public View mTrafficView;
    @BindView(R.id.invite_task_view)
    public View inviteFriendsView;
    @BindView(R.id.invite_task_icon)
    public SimpleDraweeView inviteImageView;
    @BindView(R.id.invite_friends_tv)
    public TextView inviteTaskTv;

    /**
     * Overwritten from VpnManager.stopped each time updateConnectState runs; it is cleared again
     * in resetConnectState.
     */
    public boolean vpnActive = false;
    public boolean vpnRunning;
    /** Whether the screen last showed the VPN as connected; logged with the connect click. */
    public boolean connectState;
    /**
     * Reset to -1 with retryCount in resetConnectState; it is read and written only outside this
     * class.
     */
    public int lastIndex = -1;
    /**
     * Exactly one of smartConnecting and manualConnecting is set by connect for the current
     * attempt; both are cleared at the start of each connect call.
     */
    public boolean smartConnecting = false;
    public boolean manualConnecting = false;
    public AlertDialog watchVideoDialog;
    public AlertDialog rewardResultDialog;
    public AlertDialog connectFailedDialog;
    public AlertDialog trafficUsedUpDialog;
    public Unbinder unbinder;
    /**
     * Added to the available amount to get the bar's maximum, so 0 makes a non-negative remaining
     * amount show as 100%.
     */
    public long extraTraffic = 0;
    /**
     * Created in onCreate, which runs before onCreateView, so refreshUserInfo and the traffic
     * checks there can read it.
     */
    public DPreference preferences;

    /**
     * Kept at 10000 for users below level 3; onCreateView replaces it with the "vip_max_delay"
     * config value (default "2000") for the rest.
     */
    public int vipMaxDelay = 10000;

    /**
     * Registered only between onResume and onPause. Without a handler argument, onReceive runs on
     * the main thread, so touching the views here is allowed.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Codes 11 and 12 only set vpnRunning. 31 is the started case, 32 the failed case and
            // 41 the stopped case; any other code falls through to the refresh.
            switch (intent.getIntExtra("key", DEFAULT_CODE)) {
                case 11:
                    vpnRunning = true;
                    break;

                case 12:
                    vpnRunning = false;
                    break;

                // On a start, the follow-up task depends on the mode chosen in connect: smart mode
                // runs VpnConnectionTester and manual mode runs VpnReconnectTask, each on its own
                // thread. With neither flag set, no task starts.
                case 31:
                    vpnRunning = true;
                    if (smartConnecting) {
                        showConnectingState(getString(R.string.state_connecting));
                        new Thread(new VpnConnectionTester(VPNFragment.this)).start();
                    } else if (manualConnecting) {
                        showConnectingState(getString(R.string.state_connecting));
                        new Thread(new VpnReconnectTask(VPNFragment.this)).start();
                    }
                    break;

                // Only smartConnecting is cleared here; a manual attempt keeps its flag, so
                // updateConnectState still shows "connecting".
                case 32:
                    vpnRunning = false;
                    smartConnecting = false;
                    mStateTv.setText(R.string.state_connect_failed);
                    break;

                // The sender can ask for the review prompt by putting "showReview" in the
                // "content" extra; showReviewFlow applies its own once-a-day limit.
                case 41:
                    vpnRunning = false;
                    mStateTv.setText(R.string.state_disconnect);
                    if("showReview".equals(intent.getStringExtra("content"))) {
                        showReviewFlow();
                    }
                    break;
            }
            // Runs after every code. It re-reads vpnRunning from VpnManager, so the vpnRunning
            // values set above only last until this refresh. Called on the main thread,
            // runOnUiThread runs it at once.
            updateConnectState();
        }
    };

    public int startCount = 0;
    private static final String PREF_REVIEW_SHOW_TIME = "last_review_show";

    /**
     * All errors are swallowed, so a failure in preferences or the review API never reaches the
     * broadcast receiver.
     */
    private void showReviewFlow() {
        try {
            // A missing timestamp reads as 0, so the first call always passes the check. The
            // window is 24*60*60*1000 = 86,400,000 ms.
            long lastShowTime = preferences.getPrefLong(PREF_REVIEW_SHOW_TIME, 0);
            boolean dayPassed = (System.currentTimeMillis() - lastShowTime) > 24 * 60 * 60 * 1000; //每天触发一次
            if(dayPassed) {
                // The timestamp is stored before the flow is requested, so a request that later
                // fails still uses up that day's prompt.
                preferences.setPrefLong(PREF_REVIEW_SHOW_TIME, System.currentTimeMillis());
                ReviewManager manager = null;
                if(this.getActivity() != null) {
                    // The review manager gets the application context when there is one, so it
                    // does not hold on to the activity.
                    Context reviewContext = this.getContext();
                    Context appContext = reviewContext.getApplicationContext();
                    if (appContext != null) {
                        reviewContext = appContext;
                    }

                    manager = ReviewManagerFactory.create(reviewContext);
                    manager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(this, manager));

                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Reset in resetConnectState; it is only read and written outside this class.
     */
    public int retryCount = 0;

    /**
     * tryShowRewardVideo posts the delayed message that triggers this handler. The handler closes
     * the watch-video dialog and shows the rewarded interstitial that NativeAdManager has loaded.
     */
    public final Handler rewardHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The message can arrive after the user left the screen; without a dialog or a live
            // activity, nothing is shown.
            if (watchVideoDialog == null || getActivity() == null || getActivity().isDestroyed()) {
                return;
            }

            watchVideoDialog.dismiss();
            NativeAdManager adManager = NativeAdManager.getInstance(getContext());
            FragmentActivity activity = getActivity();
            OnUserEarnedRewardListener listener = new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    VpnCfgManager.INSTANCE.logEvent("inter_video_reward", "");
                    // The reward size is read again from config, not passed in, so it matches the
                    // figure shown in the watch-video dialog only if the config value is
                    // unchanged. A non-numeric value makes parseInt throw inside this callback.
                    int reward = Integer.parseInt(NativeAdManager.getInstance(getContext()).getConfigValue(getContext(), "inter_video_reward", "52428800"));

                    String rewardStr = PriceFormatter.INSTANCE.formatSpeed(reward).replace("/s", "");
                    VpnCfgManager.INSTANCE.updateUserInfo(AppConfig.channel, AppConfig.channelCode);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.TransparentDialog);
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reward_layout, null, false);
                    // The confirm button closes the dialog through DismissClickListener, which
                    // holds this fragment and not the dialog.
                    view.findViewById(R.id.reward_confirm_btn).setOnClickListener(new DismissClickListener(VPNFragment.this));
                    ((TextView) view.findViewById(R.id.reward_value_tv)).setText(rewardStr);
                    builder.setView(view);
                    rewardResultDialog = builder.create();
                    rewardResultDialog.setCancelable(true);
                    try {
                        rewardResultDialog.show();
                        // Window changes only take effect after show(), so the padding and
                        // full-width layout come after it. The try block keeps a failed show from
                        // reaching the ad callback.
                        rewardResultDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams attributes = rewardResultDialog.getWindow().getAttributes();
                        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                        rewardResultDialog.getWindow().setAttributes(attributes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // If no ad is loaded at this point, nothing is shown and the listener never runs.
            RewardedInterstitialAd rewardedAd = adManager.rewardedInterstitialAd;
            if (rewardedAd != null) {
                rewardedAd.show(activity, listener);
            }

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new DPreference(getContext(), getContext().getPackageName() + "_preferences");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds the @BindView fields here, so any code that uses those views,
        // including refreshUserInfo, must run after this line.
        View view = inflater.inflate(R.layout.fragment_vpn, container, false);
        unbinder = ButterKnife.bind(this, view);
        refreshUserInfo();

        // The "home_banner" config is JSON that maps to HomeBanner. An empty value hides the
        // notification strip. Any parse error, or a null result reaching getInterval, lands in the
        // catch, and the strip keeps its layout visibility.
        String bannerConfig = NativeAdManager.getInstance(getContext()).getConfigValue(getContext(), "home_banner", "");
        if(!TextUtils.isEmpty(bannerConfig)) {
            try {
                final HomeBanner homeBanner = new Gson().fromJson(bannerConfig, HomeBanner.class);
                // Each banner becomes a rounded, FIT_XY drawee view of the fixed home banner
                // height, added to the flipper in list order.
                if (homeBanner != null && homeBanner.getBanners().size() > 0) {
                    for (int i = 0; i < homeBanner.getBanners().size(); i++) {
                        SimpleDraweeView imageView = new SimpleDraweeView(getContext());

                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.home_banner_height));
                        imageView.setLayoutParams(lp);
                        imageView.setImageURI(homeBanner.getBanners().get(i).getImage());
                        GenericDraweeHierarchy draweeHierarchy = imageView.getHierarchy();
                        draweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                        RoundingParams roundingParams = new RoundingParams();
                        roundingParams.setCornersRadii(8, 8, 8, 8);
                        draweeHierarchy.setRoundingParams(roundingParams);
                        // The index is copied to an effectively final local so each click listener
                        // opens the URL of its own banner.
                        int finalI = i;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleBannerClick(VPNFragment.this, homeBanner.getBanners().get(finalI).getUrl());
                            }
                        });
                        viewFlipper.addView(imageView);

                    }
                }
                // The flipper auto-starts and the strip is shown even when the list is empty. The
                // flip interval comes straight from the config.
                viewFlipper.setAutoStart(true);
                viewFlipper.setFlipInterval(homeBanner.getInterval());
                mNotificationView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mNotificationView.setVisibility(View.GONE);
        }

        // Levels below 3 get the task list fetch and the traffic check. Level 3 users skip both
        // and only get the VIP delay from config.
        if(preferences.getPrefInt("pref_user_level", 0) < 3) {
            new Thread(new TaskListFetcher(this)).start();
            // The default applies only when nothing is stored. A stored value of 0 or less opens
            // the used-up dialog on every view creation.
            long availableTraffic = preferences.getPrefLong("pref_available_data", 524288000L);
            if(availableTraffic <= 0) {
                showTrafficUsedUpDialog();
            }
        } else {
            vipMaxDelay = Integer.parseInt(NativeAdManager.getInstance(getContext()).getConfigValue(getContext(), "vip_max_delay", "2000"));
        }
        // The native ad for the "home" placement is loaded into the banner frame on every view
        // creation.
        NativeAdManager.getInstance(getContext()).loadNativeAd(getActivity(), mVpnAdBanner, "home");

        return view;
    }

    /**
     * Returns true only when the watch-video dialog was shown. showConnectAd uses this as its
     * fallback when no interstitial is shown.
     */
    public final boolean tryShowRewardVideo() {
        // The interval and the last show time are in milliseconds. With the default 30000 and a
        // last show at 100000, a call at 125000 gives 25000, which is not over 30000, so it
        // returns false.
        long interval = Long.parseLong(NativeAdManager.getInstance(this.getContext()).getConfigValue(this.getContext(), "inter_reward_interval", "30000"));
        long lastShowTime = preferences.getPrefLong("last_inter_reward_show", 0);

        if ((System.currentTimeMillis() - lastShowTime) > interval) {

            // The timestamp is written only when the ad load call returns true, so a failed load
            // does not start the wait period.
            if (NativeAdManager.getInstance(this.getContext()).loadRewardedInterstitial(this.getActivity(), 0)) {

                VpnCfgManager.INSTANCE.logEvent("dialog_reward_video_show", "");
                preferences.setPrefLong("last_inter_reward_show", System.currentTimeMillis());


                AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
                View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_watch_videos, null, false);
                View noThanks = view.findViewById(R.id.no_thanks_btn);
                noThanks.setOnClickListener(new NoThanksClickListener(this));
                TextView startTv = view.findViewById(R.id.start_video_tv);
                TextView rewardTv = view.findViewById(R.id.reward_value_tv);
                builder.setView(view);
                // Not cancelable. The dialog closes through the no-thanks button or when
                // rewardHandler fires after delay ms.
                builder.setCancelable(false);
                watchVideoDialog = builder.create();
                watchVideoDialog.show();

                // The delayed message is what later closes the dialog and shows the ad. The delay
                // comes from "inter_reward_delay", default "3000" ms.
                final int delay  = Integer.parseInt(NativeAdManager.getInstance(this.getContext()).getConfigValue(this.getContext(), "inter_reward_delay", "3000"));
                rewardHandler.sendEmptyMessageDelayed(0, delay);
                startTv.setText(this.getString(R.string.start_videos));
                int reward = Integer.parseInt(NativeAdManager.getInstance(this.getContext()).getConfigValue(this.getContext(), "inter_video_reward", "52428800"));

                // formatSpeed output is reused as an amount by removing its "/s" suffix;
                // updateTrafficView uses the same step.
                rewardTv.setText(PriceFormatter.INSTANCE.formatSpeed(reward).replace("/s",""));
                return true;
            }

        }
        return false;
    }


    /**
     * Non-cancelable, so it closes only through its watch-ad or upgrade buttons. The field is
     * assigned before show(), so both click handlers can dismiss it.
     */
    public final void showTrafficUsedUpDialog() {
        VpnCfgManager.INSTANCE.logEvent("dialog_used_up_show", "");

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_traffic_used_up, null, false);
        View watchBtn = view.findViewById(R.id.watch_ad_btn);
        // The rewarded ad is requested first and the dialog dismissed right after. The reward
        // callback only logs an event and does not wait for the ad to finish.
        watchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VpnCfgManager.INSTANCE.logEvent("click_watch_ad", "");
                NativeAdManager.getInstance(VPNFragment.this.getContext()).showRewardedAd(VPNFragment.this.getActivity(), new NativeAdManager.RewardListener() {
                    @Override
                    public void onRewarded() {
                        VpnCfgManager.INSTANCE.logEvent("video_reward", "");
                    }
                });
                trafficUsedUpDialog.dismiss();
            }
        });

        // Opens VipCenterActivity with "vip_level" 3, the same level that hides the traffic view
        // and skips this dialog.
        View buyVipBtn = view.findViewById(R.id.get_more);
        buyVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VpnCfgManager.INSTANCE.logEvent("click_upgrade_vip", "");
                Intent intent = new Intent(getContext(), VipCenterActivity.class);
                intent.putExtra("vip_level", 3);
                startActivity(intent);
                trafficUsedUpDialog.dismiss();
            }
        });

        builder.setView(view);
        builder.setCancelable(false);
        trafficUsedUpDialog = builder.create();
        trafficUsedUpDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume, including a return from another screen, asks for the "connect"
        // interstitial with no dismiss listener.
        NativeAdManager.getInstance(getActivity()).showInterstitial(getActivity(), "connect", null);
        refreshUserInfo();

        // RECEIVER_NOT_EXPORTED (before Android 13, the app's own signature permission) limits
        // delivery to broadcasts from this app. A registration is made on every resume and paired
        // with the unregister in onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(stateReceiver, new IntentFilter("com.v2vpn.fast.action.activity"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(stateReceiver, new IntentFilter("com.v2vpn.fast.action.activity"), getContext().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void onPause() {
        // The try/catch absorbs the error unregisterReceiver throws when the receiver is not
        // registered, so onPause never fails on it.
        super.onPause();
        try {
            if (stateReceiver != null) {
                getContext().unregisterReceiver(stateReceiver);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the ButterKnife views, so any later use of those views after this call
        // will find them null.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Code 100 logs the result and, on RESULT_OK, calls connect(true), so the connect ad may show.
     * Code 101 only logs a share reward on RESULT_OK. Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            VpnCfgManager.INSTANCE.logEvent("vpn_prepare_result", resultCode + "");
            if (resultCode == Activity.RESULT_OK) {
                connect(true);
            }
        } else if(requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                VpnCfgManager.INSTANCE.logEvent("share_reward", "");
            }
        }
    }

    /**
     * Passed to showInterstitialOrFallback in showConnectAd. Handling after the ad is dismissed
     * lives in VpnAdDismissListener.
     */
    public final NativeAdManager.DismissListener rewardListener = new VpnAdDismissListener(this);

    /**
     * Reward handling is left to VideoRewardHandler. Unlike the used-up dialog's button, this path
     * does not dismiss any dialog.
     */
    public void showRewardAd() {
        NativeAdManager.getInstance(this.getContext()).showRewardedAd(this.getActivity(), new VideoRewardHandler(VPNFragment.this));
    }


    /**
     * autoAd decides only whether the connect ad is attempted first. Retries from the node
     * download and the failed dialog pass false, so they never show a second ad.
     */
    public final void connect(boolean autoAd) {
        // The connect ad is only attempted when AppConfig.adSource is exactly "admob"; other
        // sources connect with no ad.
        if(autoAd && AppConfig.adSource.equals("admob")) {
            showConnectAd();
        }
        showConnectingState(getString(R.string.state_connecting));
        // Both flags are cleared before a mode is chosen, so a broadcast from an earlier attempt
        // cannot pick the wrong follow-up task at code 31.
        manualConnecting = false;
        smartConnecting = false;
        // A connect needs more than one vmess entry; with null config or one entry or fewer, it
        // goes to the node download branch.
        if(VpnCfgManager.appConfig != null && VpnCfgManager.appConfig.getVmess().size() > 1) {
            mStateTv.setText(R.string.state_connecting);
            // Index -1 means smart mode, passed to the connect helper as -1. Any other index is a
            // line the user picked, and it is passed on as manual mode.
            if (VpnCfgManager.appConfig.getIndex() == -1) {
                VpnCfgManager.INSTANCE.logEvent("vpn_start_smart_connect", "");
                if(VpnCfgManager.appConfig.getVmess().size() > 1) {
                    smartConnecting = true;
                    PriceFormatter.INSTANCE.connect(getContext(), -1);
                }
            } else {
                manualConnecting = true;
                PriceFormatter.INSTANCE.connect(getContext(), VpnCfgManager.appConfig.getIndex());
                HashMap map = new HashMap<>();
                map.put("uid", AppConfig.channel);
                String values = new Gson().toJson(map);
                VpnCfgManager.INSTANCE.logEvent("vpn_start_connect", values);
            }
        } else {
            // The progress bar stays visible while nodes download on a worker thread. The result
            // is handled back on the UI thread.
            VpnCfgManager.INSTANCE.logEvent("node_empty", "");

            new Thread(new Runnable() {

                public void run() {
                    VpnCfgManager.INSTANCE.downloadNodes();

                    if(getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // The retry happens at most once per download. If the node count
                                // is still one or fewer, the screen goes back to "disconnected"
                                // with a toast and no further download.
                                if(VpnCfgManager.appConfig != null && VpnCfgManager.appConfig.getVmess().size() > 1) {
                                    VpnCfgManager.INSTANCE.logEvent("update_node_success", "");
                                    connect(false);
                                } else {
                                    VpnCfgManager.INSTANCE.logEvent("update_node_failed", "");
                                    mConnectingProgressBar.setVisibility(View.INVISIBLE);
                                    mStateTv.setText(R.string.state_disconnect);
                                    Toast.makeText(VPNFragment.this.getContext(), R.string.connected_failed, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                }
            }).start();

            return;
        }

    }

    /**
     * Returns at once when the fragment is detached, since the dialog needs an activity context.
     */
    public final void showConnectFailedDialog() {
        if(getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_connect_failed, null, false);
        builder.setView(view);
        // The switch button opens the line chooser; the user must then start the connect again.
        view.findViewById(R.id.switch_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), VPNLineActivity.class));
                connectFailedDialog.dismiss();
            }
        });
        // The retry refreshes the user's nodes on a worker thread, then reconnects on the UI
        // thread without the ad. If the fragment was detached by then, nothing happens.
        view.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectFailedDialog.dismiss();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        VpnCfgManager.INSTANCE.refreshUserNodes();
                        if(getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    connect(false);
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        connectFailedDialog = builder.create();
        connectFailedDialog.show();
    }

    /**
     * If the interstitial-or-fallback call returns false, the reward-video dialog is tried next.
     * That dialog may still be skipped by its own interval.
     */
    public final void showConnectAd() {
        if(!NativeAdManager.getInstance(this.getContext()).showInterstitialOrFallback(getActivity(), "connect", rewardListener)) {
            tryShowRewardVideo();

        }
    }

    /**
     * Clears the per-attempt state when the user stops the VPN, so the next connect starts with
     * fresh smart-connect retries.
     */
    public final void resetConnectState() {
        retryCount = 0;
        lastIndex = -1;
        vpnActive = false;
    }

    /**
     * Only turns the spinner on; updateConnectState and the failed node download are what turn it
     * off.
     */
    public final void showConnectingState(String state) {
        mStateTv.setText(state);
        mConnectingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Opt-in via config: nothing runs unless "enable_test_file" parses to exactly 1 and a URL is
     * set. A non-numeric size or flag throws here, on the calling thread.
     */
    public final void testDownloadSpeed() {
        if(getContext() == null) {
            return;
        }
        String url = NativeAdManager.getInstance(this.getContext()).getConfigValue(this.getContext(), "test_file_url", "http://lax-ca-us-ping.vultr.com/vultr.com.100MB.bin");
        long size = Long.parseLong(NativeAdManager.getInstance(this.getContext()).getConfigValue(this.getContext(), "test_file_size", "1048576"));
        long config = Long.parseLong(NativeAdManager.getInstance(this.getContext()).getConfigValue(this.getContext(), "enable_test_file", "0"));
        if(config != 1 || TextUtils.isEmpty(url)) {
            return;
        }

        new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The connection is kept outside the try so the catch can disconnect it
                        // too.
                        HttpURLConnection conn = null;
                        try {
                            String networkType = PriceFormatter.INSTANCE.getNetworkType(VPNFragment.this.getContext()) + "";
                            VpnCfgManager.INSTANCE.logEvent("start_connect_file", networkType);
                            conn = (HttpURLConnection) new URL(url).openConnection();
                            conn.setConnectTimeout(30 * 1000);
                            conn.setReadTimeout(30 * 1000);
                            conn.setRequestMethod("GET");
                            // A non-200 response skips the read and only disconnects, leaving just
                            // the start event logged.
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                VpnCfgManager.INSTANCE.logEvent("start_download_file", "");
                                InputStream inputStream = conn.getInputStream();
                                byte[] buffer = new byte[1048576];
                                int len;
                                long startTime = System.currentTimeMillis();
                                long downloadSize = 0L;
                                // Reads go into a 1,048,576-byte buffer until the running total is
                                // over the configured size. With size 1048576, reads of 600000 and
                                // 448576 bytes total exactly 1048576, which is not over it, so one
                                // more read is needed.
                                while ((len = inputStream.read(buffer)) != -1) {
                                    downloadSize += len;
                                    // The end event is logged only when the limit is passed. If
                                    // the stream ends first, no end event is logged.
                                    if (downloadSize > size) {
                                        long costTime = System.currentTimeMillis() - startTime;
                                        HashMap map = new HashMap<>();
                                        map.put("uid", AppConfig.channel);
                                        map.put("size", downloadSize + "");
                                        map.put("time", costTime + "");
                                        map.put("network", PriceFormatter.INSTANCE.getNetworkType(VPNFragment.this.getContext()) + "");
                                        VpnCfgManager.INSTANCE.logEvent("end_download_file", new Gson().toJson(map));
                                        break;
                                    }
                                }
                                inputStream.close();
                            }

                            conn.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                            VpnCfgManager.INSTANCE.logEvent("connect_file_failed", "");
                            // a failed read leaves the stream and socket to the connection to close
                            if (conn != null) conn.disconnect();
                        }

                    }
                }).start();
    }

    /**
     * Needs preferences and the bound views, and it dereferences VpnCfgManager.appConfig directly,
     * so it only runs after onCreateView has bound the views.
     */
    public final void refreshUserInfo() {
        // The stored user id replaces AppConfig.channel, which is then used as the uid in events
        // and banner links.
        AppConfig.channel = preferences.getPrefString("pref_user_id", AppConfig.channel);
        int prefUserLevel = preferences.getPrefInt("pref_user_level", 0);

        String customerCenterUrl = NativeAdManager.getInstance(this.getContext()).getConfigValue(this.getContext(), "free_customer_enable", "0");
        // This method can only show the customer view, never hide it; it stays visible until the
        // view is recreated.
        if(prefUserLevel == 3 || "1".equals(customerCenterUrl)) {
            mCustomerVipView.setVisibility(View.VISIBLE);
        }

        updateConnectState();

        updateTrafficView();
        // Index -1 shows "Smart server". Otherwise the name is the remarks of the node at the
        // stored section and index, and an empty name falls back to the choose-line text.
        String name = VpnCfgManager.appConfig.getIndex() == -1 ? "Smart server" : VpnCfgManager.appConfig.getVmess().get(VpnCfgManager.appConfig.getSection()).getList().get(VpnCfgManager.appConfig.getIndex()).getRemarks();
        mLineNameTv.setText( TextUtils.isEmpty(name) ? getString(R.string.choose_line) : name);
    }

    /**
     * Does nothing when the fragment is detached. Otherwise it posts the update to the UI thread,
     * so worker threads may call it.
     */
    public final void updateConnectState() {
        if(getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both values are read fresh from VpnManager on each call, so the fields reflect
                // the service rather than the last broadcast.
                vpnRunning = VpnManager.v2rayPoint.getIsRunning();
                vpnActive = VpnManager.stopped;
                // Connected needs both values true. Otherwise either connecting flag or vpnActive
                // alone shows "connecting" with the spinner. With running true and vpnActive false
                // and no flags, the screen shows "disconnected".
                boolean connected = vpnActive && vpnRunning;
                connectState = connected;
                if(connected) {
                    mStateTv.setText(R.string.state_connected);
                    mConnectingProgressBar.setVisibility(View.INVISIBLE);
                } else if(smartConnecting || manualConnecting || vpnActive) {
                    mStateTv.setText(R.string.state_connecting);
                    mConnectingProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mStateTv.setText(R.string.state_disconnect);
                    mConnectingProgressBar.setVisibility(View.INVISIBLE);
                }
                mConnectBtn.setSelected(vpnActive && vpnRunning);
            }
        });
    }

    /**
     * Level 3 hides the traffic view. Every other level shows remaining traffic against remaining
     * plus extraTraffic.
     */
    public final void updateTrafficView() {
        int vipLevel = preferences.getPrefInt("pref_user_level", 0);
        long availableTraffic = preferences.getPrefLong("pref_available_data", 524288000L);
        if (vipLevel != 3) {
            mTrafficView.setVisibility(View.VISIBLE);
            // A negative stored amount is shown as 0, but the stored value itself is not changed.
            if(availableTraffic < 0) {
                availableTraffic = 0;
            }
            String countString = PriceFormatter.INSTANCE.formatSpeed(availableTraffic).replace("/s","");
            // The text is "remaining/max", and only the remaining part is colored. The colored
            // span covers exactly the length of the first string.
            String maxString = PriceFormatter.INSTANCE.formatSpeed(availableTraffic + extraTraffic).replace("/s", "");
            SpannableString trafficText = new SpannableString(countString + "/" + maxString);
            trafficText.setSpan(new ForegroundColorSpan(Color.parseColor("#02CEB3")), 0, countString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mAvailTrafficTv.setText(trafficText);
            // With 300 remaining and 100 extra, 300/400*100 gives 75. When both are 0, 0/0 is NaN
            // in float math and the int cast gives 0.
            int trafficPercent =  (int) (availableTraffic * 1.0f / (availableTraffic + extraTraffic) * 100f);
            mTrafficRemainingBar.setProgress(trafficPercent);
            // At or below the default allowance the low-traffic drawable is used. The drawable is
            // set on every call, so it switches back once traffic rises.
            if(availableTraffic <=  524288000L) {
                mTrafficRemainingBar.setProgressDrawable(getResources().getDrawable(R.drawable.low_traffic_progress_bar));
            } else {
                mTrafficRemainingBar.setProgressDrawable(getResources().getDrawable(R.drawable.traffic_progress_bar));
            }

        } else {
            mTrafficView.setVisibility(View.GONE);
        }
    }

    /**
     * The click is logged before the empty check, so clicks on banners with no URL are still
     * counted.
     */
    public static void handleBannerClick(VPNFragment fragment, String url) {
        VpnCfgManager.INSTANCE.logEvent("click_home_banner", url);
        if(TextUtils.isEmpty(url)) {
            return;
        }
        // Web links go to an external viewer with the uid query appended. If starting it throws,
        // for example when no app handles the link, the in-app BrowserActivity opens the same link
        // instead.
        if(url.startsWith("https") || url.startsWith("http")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String uid = "uid=" + AppConfig.channel;
                intent.setData(Uri.parse(PriceFormatter.INSTANCE.appendQuery(url, uid)));
                fragment.startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(fragment.getContext(), BrowserActivity.class);
                String uid = "uid=" + AppConfig.channel;
                intent.putExtra("url",PriceFormatter.INSTANCE.appendQuery(url, uid));
                fragment.startActivity(intent);

            }
        } else if(url.startsWith("intent")) {
            try {
                // Every "intent:" substring is removed. What remains is either a web link for the
                // in-app browser or a comma-separated action with extras.
                String rest = url.replace("intent:", "");
                Intent intent;
                if(rest.startsWith("https") || rest.startsWith("http")) {
                    intent = new Intent(fragment.getContext(), BrowserActivity.class);
                    String uid = "uid=" + AppConfig.channel;
                    intent.putExtra("url",PriceFormatter.INSTANCE.appendQuery(rest, uid));
                } else {
                    // The first segment is the intent action. Each later segment is "key:number",
                    // so "ACTION_X,count:3" starts action ACTION_X with int extra count = 3.
                    String[] urlSegments = rest.split(",");
                    intent = new Intent(urlSegments[0]);
                    for (int j = 1; j < urlSegments.length; j++) {
                        String[] intentSegments = urlSegments[j].split(":");
                        // A segment without ':' or with a non-integer value throws. The catch then
                        // logs it and no activity is started.
                        intent.putExtra(intentSegments[0], Integer.parseInt(intentSegments[1]));
                    }
                }
                fragment.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
