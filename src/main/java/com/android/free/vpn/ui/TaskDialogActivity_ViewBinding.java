/*
 * Finds the views of TaskDialogActivity, assigns the two annotated fields and attaches debounced
 * click handlers to the subscribe, mall and close views; unbind undoes this. findRequiredView
 * throws when a view with the given id is absent from the layout, so the layout must contain every
 * id looked up here.
 */
package com.android.free.vpn.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.v2.vpn.security.free.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TaskDialogActivity_ViewBinding implements Unbinder {
  public TaskDialogActivity target;

  /**
   * The clickable views are kept here so that unbind can detach their listeners.
   */
  public View subBtnView;

  public View mallBtnView;

  public View closeView;

  public TaskDialogActivity_ViewBinding(final TaskDialogActivity target, View source) {
    this.target = target;

    View view;
    target.freeTrafficTv = Utils.castView(Utils.findRequiredView(source, R.id.free_traffic_tv, "field 'freeTrafficTv'"), R.id.free_traffic_tv, "field 'freeTrafficTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sub_btn, "field 'subBtn' and method 'trialBtn'");
    // subBtn, like dialogTitleTv below, is kept only as a local variable, so these lines only
    // check that the view is present and of the expected type.
    TextView subBtn = Utils.castView(view, R.id.sub_btn, "field 'subBtn'", TextView.class);
    subBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This opens the VIP center with level 3 and closes the task dialog, unlike the mall
        // button, which leaves the dialog open underneath.
        Intent intent = new Intent(target, VipCenterActivity.class);
        intent.putExtra("vip_level", 3);
        target.startActivity(intent);
        target.finish();
      }
    });
    target.taskRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.task_recyclerView, "field 'taskRecyclerView'"), R.id.task_recyclerView, "field 'taskRecyclerView'", RecyclerView.class);
    TextView dialogTitleTv = Utils.castView(Utils.findRequiredView(source, R.id.dialog_title_tv, "field 'dialogTitleTv'"), R.id.dialog_title_tv, "field 'dialogTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mall_btn, "method 'gotoMall'");
    mallBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startActivity(new Intent(target, MallActivity.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.closed_view, "method 'closedDialog'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish();
      }
    });
  }

  @Override
  public void unbind() {
    TaskDialogActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.freeTrafficTv = null;
    target.taskRecyclerView = null;

    subBtnView.setOnClickListener(null);
    subBtnView = null;
    mallBtnView.setOnClickListener(null);
    mallBtnView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
