/*
 * Wires the VPN screen's fragment to its inflated layout. The constructor finds each required
 * view, stores it on the fragment's fields and attaches debounced click handlers; unbind later
 * detaches those handlers and nulls the same fields. The connect handler holds most of the logic:
 * it logs the tap and can check that two native libraries are present. It then either blocks the
 * app, shows a data-exhausted dialog, stops a running tunnel, asks for VPN permission or starts a
 * connection. The other handlers open activities or a chat link, and unbind can succeed only once
 * per binding.
 */
package com.android.free.vpn.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.v2.vpn.security.free.R;


import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.config.VpnCfgManager;
import app.vpn.service.VpnManager;
import app.purchase.RateAppDialogListener;
import app.purchase.ExitDialogListener;

public class VPNFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields receive the views. unbind sets it to null, which is how a second
     * unbind is detected.
     */
    public VPNFragment target;

    /**
     * Views that got click listeners are also kept here, so unbind can detach each listener after
     * the fragment's fields are cleared.
     */
    public View connectBtnView;
    public View customerVipBtnView;
    public View freeTrafficBtnView;
    public View chooseLineBtn;
    public View btUpgradeVipBtn;
    public View upgradeVipBtn;
    public View reportBtn;

    public VPNFragment_ViewBinding(final VPNFragment target, View source) {
        this.target = target;

        // findRequiredView throws IllegalStateException with this description if the id is not in
        // the layout, so a layout change fails at bind time rather than later with a
        // NullPointerException.
        target.mConnectBtn = Utils.findRequiredView(source, R.id.connect_btn, "field 'mConnectBtn' and method 'connect'");
        connectBtnView = target.mConnectBtn;
        // ButterKnife's debouncing listener drops taps that arrive before it re-enables itself on
        // the next main-thread message, so a quick double tap runs this body once.
        connectBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                VPNFragment fragment = target;
                // String concatenation turns connectState into its text form for the event value.
                String value = "" + fragment.connectState;
                // Log the event in the background
                VpnCfgManager.INSTANCE.logEvent("click_connect_btn", value);
                // When the environment check is enabled, both native libraries must be present
                if (Integer.parseInt(NativeAdManager.getInstance(fragment.getContext()).getConfigValue(fragment.getContext(), "check_env", "0")) == 1) {
                    // Reached only when check_env parses to 1; the default "0" skips the check,
                    // and a non-integer config value makes parseInt throw NumberFormatException.
                    String goLibPath = VpnManager.INSTANCE.findLibraryPath(fragment.getContext(), "gojni");
                    String tunLibPath = VpnManager.INSTANCE.findLibraryPath(fragment.getContext(), "tun2socks");
                    // TextUtils.isEmpty treats null and "" alike. If either library cannot be
                    // found, the tap ends after a non-cancelable dialog whose button goes to
                    // RateAppDialogListener.
                    if (TextUtils.isEmpty(goLibPath) || TextUtils.isEmpty(tunLibPath)) {
                        VpnCfgManager.INSTANCE.logEvent("check_env_error", "");
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                        builder.setMessage(R.string.check_env_error);
                        builder.setPositiveButton(R.string.app_update_confirm, new RateAppDialogListener(fragment));
                        builder.setCancelable(false);
                        builder.create().show();
                        return;
                    }
                }
                // While AppConfig.debugEnabled is set, every tap shows a non-cancelable dialog
                // whose only button goes to ExitDialogListener, and no connection is attempted.
                if (AppConfig.debugEnabled) {
                    VpnCfgManager.INSTANCE.logEvent("block_dialog_show", "");
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                    builder.setTitle(R.string.block_title);
                    builder.setMessage(R.string.block_msg);
                    builder.setPositiveButton(R.string.exit_app, new ExitDialogListener(fragment));
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // The default 524288000 (500 × 1024 × 1024) applies when the preference was
                    // never written, so a fresh install is not treated as used up.
                    long availableData = fragment.preferences.getPrefLong("pref_total_available_data", 524288000L);
                    int userLevel = fragment.preferences.getPrefInt("pref_user_level", 0);
                    // Levels 3 and above skip the quota check. With availableData 0, level 2 gets
                    // the used-up dialog, while level 3 goes on to connect or disconnect.
                    if (availableData <= 0L && userLevel < 3) {
                        fragment.showTrafficUsedUpDialog();
                    } else if (VpnManager.v2rayPoint.getIsRunning()) {
                        fragment.smartConnecting = false;
                        fragment.manualConnecting = false;
                        fragment.resetConnectState();
                        VpnManager.INSTANCE.stopVpn(fragment.getContext());
                        fragment.mConnectingProgressBar.setVisibility(View.INVISIBLE);
                        fragment.mStateTv.setText(R.string.state_disconnecting);
                    } else {
                        // This preference defaults to true when unset. When it is false,
                        // permission is not requested and connect(true) runs directly.
                        if (fragment.preferences.getPrefBoolean("pref_v2vpn_mode", true)) {
                            // Ask for VPN permission first if it has not been granted yet
                            Intent intent = VpnService.prepare(fragment.getContext());
                            // prepare returns null once VPN permission has been granted. Otherwise
                            // the system consent screen is started, connect(true) is not called on
                            // this path, and the result comes back with request code 100.
                            if (intent != null) {
                                try {
                                    fragment.startActivityForResult(intent, 100);
                                    return;
                                } catch (ActivityNotFoundException e) {
                                    VpnCfgManager.INSTANCE.logEvent("no_support_VPN", "");
                                    Toast.makeText(fragment.getContext(), "Your device does not support vpn function!", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                        fragment.connect(true);
                    }
                }
            }
        });
        // castView throws IllegalStateException, naming the field, if the found view is not of the
        // given class.
        target.mStateTv = Utils.castView(Utils.findRequiredView(source, R.id.state_tv, "field 'mStateTv'"), R.id.state_tv, "field 'mStateTv'", TextView.class);
        target.mLineNameTv = Utils.castView(Utils.findRequiredView(source, R.id.line_name_tv, "field 'mLineNameTv'"), R.id.line_name_tv, "field 'mLineNameTv'", TextView.class);
        target.mVpnAdBanner = Utils.castView(Utils.findRequiredView(source, R.id.vpn_ad_banner, "field 'mVpnAdBanner'"), R.id.vpn_ad_banner, "field 'mVpnAdBanner'", FrameLayout.class);
        target.mAvailTrafficTv = Utils.castView(Utils.findRequiredView(source, R.id.remaining_value_tv, "field 'mAvailTrafficTv'"), R.id.remaining_value_tv, "field 'mAvailTrafficTv'", TextView.class);
        // This id maps both a field and a click handler, so the view is also kept in
        // customerVipBtnView for unbind.
        target.mCustomerVipView = Utils.findRequiredView(source, R.id.customer_vip_btn, "field 'mCustomerVipView' and method 'chatCustomer'");
        customerVipBtnView = target.mCustomerVipView;
        customerVipBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Fragment fragment = target;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The chat target comes from the remote config key "vip_customer", and the
                    // prefilled text is AppConfig.channel.
                    intent.setData(Uri.parse("https://wa.me/"
                            + NativeAdManager.getInstance(fragment.getContext()).getConfigValue(fragment.getContext(), "vip_customer", "") + "/?text="
                            + AppConfig.channel));
                    // Limiting the intent to one package makes startActivity throw when that app
                    // is absent, which the catch below handles. With the vip_customer key unset,
                    // the number segment of the link is empty.
                    intent.setPackage("com.whatsapp");
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    // WhatsApp is missing: open its website instead
                    Toast.makeText(fragment.getContext(), "Please download whatsapp!", Toast.LENGTH_SHORT).show();
                    // The fallback opens the download page inside the app's own BrowserActivity,
                    // with the address in the "url" extra.
                    Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
                    intent.putExtra("url", "https://www.whatsapp.com/");
                    fragment.startActivity(intent);
                }
            }
        });
        target.mNotificationView = Utils.findRequiredView(source, R.id.app_notification_view, "field 'mNotificationView'");
        target.viewFlipper = Utils.castView(Utils.findRequiredView(source, R.id.viewFlipper, "field 'viewFlipper'"), R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
        target.mFreeTrafficView = Utils.findRequiredView(source, R.id.win_traffic_btn, "field 'mFreeTrafficView' and method 'windTraffic'");
        freeTrafficBtnView = target.mFreeTrafficView;
        freeTrafficBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Fragment fragment = target;
                fragment.startActivity(new Intent(fragment.getContext(), GetFreeTrafficActivity.class));
            }
        });
        // These views are bound as fields only and get no listener here, so unbind just nulls
        // them.
        target.watchAdBtn = Utils.findRequiredView(source, R.id.watch_ad_btn, "field 'watchAdBtn'");
        target.inviteTaskTv = Utils.castView(Utils.findRequiredView(source, R.id.invite_task_tv, "field 'inviteTaskTv'"), R.id.invite_task_tv, "field 'inviteTaskTv'", TextView.class);
        target.inviteFriendsView = Utils.findRequiredView(source, R.id.inviate_friends_btn, "field 'inviteFriendsView'");
        target.inviteImageView = Utils.castView(Utils.findRequiredView(source, R.id.invite_iv, "field 'inviteImageView'"), R.id.invite_iv, "field 'inviteImageView'", SimpleDraweeView.class);
        target.mTrafficView = Utils.findRequiredView(source, R.id.traffic_content_view, "field 'mTrafficView'");
        target.mTrafficRemainingBar = Utils.castView(Utils.findRequiredView(source, R.id.remaining_bar, "field 'mTrafficRemainingBar'"), R.id.remaining_bar, "field 'mTrafficRemainingBar'", ProgressBar.class);
        target.mViewRewardTv = Utils.castView(Utils.findRequiredView(source, R.id.task_reward_tv, "field 'mViewRewardTv'"), R.id.task_reward_tv, "field 'mViewRewardTv'", TextView.class);
        target.mConnectingProgressBar = Utils.castView(Utils.findRequiredView(source, R.id.connecting_progressbar, "field 'mConnectingProgressBar'"), R.id.connecting_progressbar, "field 'mConnectingProgressBar'", ProgressBar.class);
        // Bound only for its click. No fragment field holds it, so this field is the only
        // reference used to detach its listener.
        chooseLineBtn = Utils.findRequiredView(source, R.id.line_btn, "method 'chooseLine'");
        chooseLineBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Fragment fragment = target;
                fragment.startActivity(new Intent(fragment.getContext(), VPNLineActivity.class));
            }
        });
        // Both upgrade buttons open the VIP center with vip_level 3, using identical handlers on
        // two different ids.
        btUpgradeVipBtn = Utils.findRequiredView(source, R.id.bt_upgrade_vip_btn, "method 'upgradeVip'");
        btUpgradeVipBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Fragment fragment = target;
                Intent intent = new Intent(fragment.getContext(), VipCenterActivity.class);
                intent.putExtra("vip_level", 3);
                fragment.startActivity(intent);
            }
        });
        upgradeVipBtn = Utils.findRequiredView(source, R.id.upgrade_vip_btn, "method 'upgradeVip'");
        upgradeVipBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Fragment fragment = target;
                Intent intent = new Intent(fragment.getContext(), VipCenterActivity.class);
                intent.putExtra("vip_level", 3);
                fragment.startActivity(intent);
            }
        });
        reportBtn = Utils.findRequiredView(source, R.id.report_btn, "method 'startReport'");
        reportBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Fragment fragment = target;
                fragment.startActivity(new Intent(fragment.getContext(), VpnConnectReport.class));
            }
        });
    }

    @Override
    public void unbind() {
        VPNFragment target = this.target;
        // target doubles as the bound flag, so a second call throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment's view fields lets the old view hierarchy be collected while the
        // fragment instance lives on.
        target.mConnectBtn = null;
        target.mStateTv = null;
        target.mLineNameTv = null;
        target.mVpnAdBanner = null;
        target.mAvailTrafficTv = null;
        target.mCustomerVipView = null;
        target.mNotificationView = null;
        target.viewFlipper = null;
        target.mFreeTrafficView = null;
        target.watchAdBtn = null;
        target.inviteTaskTv = null;
        target.inviteFriendsView = null;
        target.inviteImageView = null;
        target.mTrafficView = null;
        target.mTrafficRemainingBar = null;
        target.mViewRewardTv = null;
        target.mConnectingProgressBar = null;

        // Each anonymous listener holds the fragment through target, so listeners are removed
        // before the view references are dropped.
        connectBtnView.setOnClickListener(null);
        connectBtnView = null;
        customerVipBtnView.setOnClickListener(null);
        customerVipBtnView = null;
        freeTrafficBtnView.setOnClickListener(null);
        freeTrafficBtnView = null;
        chooseLineBtn.setOnClickListener(null);
        chooseLineBtn = null;
        btUpgradeVipBtn.setOnClickListener(null);
        btUpgradeVipBtn = null;
        upgradeVipBtn.setOnClickListener(null);
        upgradeVipBtn = null;
        reportBtn.setOnClickListener(null);
        reportBtn = null;
    }
}
