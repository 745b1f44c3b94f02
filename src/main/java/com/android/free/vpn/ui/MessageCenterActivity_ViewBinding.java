package com.android.free.vpn.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2.vpn.security.free.R;

public class MessageCenterActivity_ViewBinding implements Unbinder {
    public MessageCenterActivity target;

    public MessageCenterActivity_ViewBinding(MessageCenterActivity messageCenterActivity, View view) {
        this.target = messageCenterActivity;
        messageCenterActivity.mLineRecyclerView = Utils.castView(Utils.findRequiredView(view, R.id.msg_recycler_view, "field 'mLineRecyclerView'"), R.id.msg_recycler_view, "field 'mLineRecyclerView'", RecyclerView.class);
    }


    @Override
    public void unbind() {
        MessageCenterActivity messageCenterActivity = this.target;
        if (messageCenterActivity != null) {
            this.target = null;
            messageCenterActivity.mLineRecyclerView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
