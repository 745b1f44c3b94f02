/*
 * Binds BlockAppsActivity's toggle image and app list RecyclerView to its fields, failing at
 * construction if either id is missing from the layout or is of the wrong type. unbind clears both
 * fields and throws IllegalStateException if it is called a second time.
 */
package com.android.free.vpn.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2.vpn.security.free.R;

public class BlockAppsActivity_ViewBinding implements Unbinder {
    public BlockAppsActivity target;

    public BlockAppsActivity_ViewBinding(BlockAppsActivity blockAppsActivity, View view) {
        this.target = blockAppsActivity;
        blockAppsActivity.mEnableSwitch = Utils.castView(Utils.findRequiredView(view, R.id.allow_apps_btn, "field 'mEnableSwitch'"), R.id.allow_apps_btn, "field 'mEnableSwitch'", ImageView.class);
        blockAppsActivity.mAppsRecyclerView = Utils.castView(Utils.findRequiredView(view, R.id.apps_recyclerview, "field 'mAppsRecyclerView'"), R.id.apps_recyclerview, "field 'mAppsRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BlockAppsActivity blockAppsActivity = this.target;
        if (blockAppsActivity != null) {
            // Nulling target first is what makes a repeated unbind throw instead of clearing
            // fields twice.
            this.target = null;
            blockAppsActivity.mEnableSwitch = null;
            blockAppsActivity.mAppsRecyclerView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
