/*
 * Moves the line screen's recycler view and banner container from the inflated layout into its
 * activity's fields. It fails at once if either view is missing or has the wrong type. unbind
 * nulls both fields again.
 */
package com.android.free.vpn.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2.vpn.security.free.R;

public class VPNLineActivity_ViewBinding implements Unbinder {
    public VPNLineActivity target;

    public VPNLineActivity_ViewBinding(VPNLineActivity target, View source) {
        this.target = target;

        target.mLineRecyclerView = Utils.castView(
                Utils.findRequiredView(source, R.id.line_recycler_view, "field 'mLineRecyclerView'"),
                R.id.line_recycler_view, "field 'mLineRecyclerView'", RecyclerView.class);
        target.mLineBanner = Utils.castView(
                Utils.findRequiredView(source, R.id.line_banner_view, "field 'mLineBanner'"),
                R.id.line_banner_view, "field 'mLineBanner'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        VPNLineActivity target = this.target;
        // unbind may run only once. target is cleared on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLineRecyclerView = null;
        target.mLineBanner = null;
    }
}
