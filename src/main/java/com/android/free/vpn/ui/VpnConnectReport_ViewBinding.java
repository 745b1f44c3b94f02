/*
 * Binds VpnConnectReport's six views by id and wires two debounced buttons: one opens
 * VipCenterActivity with int extra vip_level 3, the other opens VpnSpeedActivity. ButterKnife.bind
 * in the activity finds this class by its name and calls the constructor. unbind() reverses the
 * binding and can succeed only once.
 */
package com.android.free.vpn.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.v2.vpn.security.free.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VpnConnectReport_ViewBinding implements Unbinder {
    public VpnConnectReport target;
    /**
     * Only the two clickable views are kept, so unbind() can detach their listeners.
     */
    public View freeTrialBtnView;
    public View speedBtnView;

    /**
     * An id missing from the layout, or a view of a class other than the one given to castView,
     * makes the lookup throw with the quoted description in its message.
     */
    public VpnConnectReport_ViewBinding(final VpnConnectReport activity, View view) {
        this.target = activity;
        activity.serverTv = Utils.castView(Utils.findRequiredView(view, R.id.connected_server_tv, "field 'serverTv'"), R.id.connected_server_tv, "field 'serverTv'", TextView.class);
        activity.duringTv = Utils.castView(Utils.findRequiredView(view, R.id.connected_during_tv, "field 'duringTv'"), R.id.connected_during_tv, "field 'duringTv'", TextView.class);
        activity.downloadTv = Utils.castView(Utils.findRequiredView(view, R.id.connected_down_tv, "field 'downloadTv'"), R.id.connected_down_tv, "field 'downloadTv'", TextView.class);
        activity.uploadTv = Utils.castView(Utils.findRequiredView(view, R.id.connected_report_upload, "field 'uploadTv'"), R.id.connected_report_upload, "field 'uploadTv'", TextView.class);
        activity.appBannerView = Utils.castView(Utils.findRequiredView(view, R.id.app_bannerView, "field 'appBannerView'"), R.id.app_bannerView, "field 'appBannerView'", SimpleDraweeView.class);
        activity.nativebanner = Utils.castView(Utils.findRequiredView(view, R.id.connect_native_view, "field 'nativebanner'"), R.id.connect_native_view, "field 'nativebanner'", FrameLayout.class);
        // The free-trial button gets no activity field; it is looked up only to attach the
        // listener.
        View freeTrialButton = Utils.findRequiredView(view, R.id.free_trial_btn, "method 'upgradeVip'");
        this.freeTrialBtnView = freeTrialButton;
        freeTrialButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Intent intent = new Intent(activity, VipCenterActivity.class);
                // vip_level is passed as an int, and this button always sends 3.
                intent.putExtra("vip_level", 3);
                activity.startActivity(intent);
            }
        });
        View speedButton = Utils.findRequiredView(view, R.id.speed_btn, "method 'startSpeedActivity'");
        this.speedBtnView = speedButton;
        speedButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.startActivity(new Intent(activity, VpnSpeedActivity.class));
            }
        });
    }

    @Override
    public void unbind() {
        VpnConnectReport vpnConnectReport = this.target;
        if (vpnConnectReport == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind() throw at the check above.
        this.target = null;
        vpnConnectReport.serverTv = null;
        vpnConnectReport.duringTv = null;
        vpnConnectReport.downloadTv = null;
        vpnConnectReport.uploadTv = null;
        vpnConnectReport.appBannerView = null;
        vpnConnectReport.nativebanner = null;
        // Removing the listeners drops the views' references to the captured activity.
        this.freeTrialBtnView.setOnClickListener(null);
        this.freeTrialBtnView = null;
        this.speedBtnView.setOnClickListener(null);
        this.speedBtnView = null;
    }
}
