/*
 * Connects GetFreeTrafficActivity to its layout, ButterKnife style. The constructor looks up
 * required views under the given root, stores them in the activity's fields, and sets the mall
 * button to open MallActivity. unbind clears those fields and the listener; it may run once only.
 */
package com.android.free.vpn.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2.vpn.security.free.R;

public class GetFreeTrafficActivity_ViewBinding implements Unbinder {
    public View mallButtonView;
    public GetFreeTrafficActivity target;

    public GetFreeTrafficActivity_ViewBinding(GetFreeTrafficActivity getFreeTrafficActivity, View view) {
        this.target = getFreeTrafficActivity;
        // findRequiredView throws when the id is missing from the root, and castView throws when
        // the view is not a FrameLayout.
        getFreeTrafficActivity.bottomView = Utils.castView(Utils.findRequiredView(view, R.id.bottom_banner, "field 'bottomView'"), R.id.bottom_banner, "field 'bottomView'", FrameLayout.class);
        getFreeTrafficActivity.taskRecyclerView = Utils.castView(Utils.findRequiredView(view, R.id.task_recyclerView, "field 'taskRecyclerView'"), R.id.task_recyclerView, "field 'taskRecyclerView'", RecyclerView.class);
        this.mallButtonView = Utils.findRequiredView(view, R.id.mall_btn, "method 'gotoMall'");
        // The debouncing listener drops taps that arrive close behind an earlier one, so a quick
        // double tap opens one MallActivity.
        this.mallButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                getFreeTrafficActivity.startActivity(new Intent(getFreeTrafficActivity, MallActivity.class));
            }
        });
    }


    @Override
    public void unbind() {
        GetFreeTrafficActivity getFreeTrafficActivity = this.target;
        // target is nulled on the first unbind, so a second call reaches the exception below.
        if (getFreeTrafficActivity != null) {
            this.target = null;
            getFreeTrafficActivity.bottomView = null;
            getFreeTrafficActivity.taskRecyclerView = null;
            this.mallButtonView.setOnClickListener(null);
            this.mallButtonView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
