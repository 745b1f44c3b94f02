/*
 * Binds MessageCenterActivity's recycler view from the given root view in the constructor; unbind
 * clears the field and may run only once.
 */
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
        // Throws when msg_recycler_view is missing from the root or is not a RecyclerView.
        messageCenterActivity.mMsgRecyclerView = Utils.castView(Utils.findRequiredView(view, R.id.msg_recycler_view, "field 'mMsgRecyclerView'"), R.id.msg_recycler_view, "field 'mMsgRecyclerView'", RecyclerView.class);
    }


    @Override
    public void unbind() {
        MessageCenterActivity messageCenterActivity = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (messageCenterActivity != null) {
            this.target = null;
            messageCenterActivity.mMsgRecyclerView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
