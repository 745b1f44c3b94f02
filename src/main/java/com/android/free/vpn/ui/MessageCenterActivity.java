/*
 * Shows a list of messages. A MessageFetcher thread, which is given this activity, fills the
 * messages list that the adapter reads. Each row shows an icon, a title, a subtitle, a time and an
 * unread badge, and a click hands the message to a MessageClickListener together with the adapter.
 * Pressing Back when this is the task root reopens the splash screen.
 */
package com.android.free.vpn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.free.vpn.dto.MessageResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.v2.vpn.security.free.R;

import app.purchase.BaseActivity;
import app.purchase.MessageClickListener;
import app.purchase.MessageFetcher;

import java.util.ArrayList;

public class MessageCenterActivity extends BaseActivity {
    public MessageAdapter messageAdapter;
    /**
     * The adapter's count and rows come from this list; it is empty until the fetch fills it.
     */
    public ArrayList<MessageResult.MessageBean> messages = new ArrayList<>();

    @BindView(R.id.msg_recycler_view)
    public RecyclerView mMsgRecyclerView;

    public class MessageAdapter extends RecyclerView.Adapter {
        public final MessageCenterActivity activity = MessageCenterActivity.this;

        public MessageAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflating against the parent without attaching keeps the item root's layout params.
            return new MessageViewHolder(LayoutInflater.from(MessageCenterActivity.this).inflate(R.layout.item_msg_center, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
            MessageResult.MessageBean messageBean = MessageCenterActivity.this.messages.get(position);
            messageViewHolder.iconView.setImageURI(messageBean.getIcon());
            messageViewHolder.titleView.setText(messageBean.getTitle());
            messageViewHolder.contentView.setText(messageBean.getSubTitle());
            messageViewHolder.dateView.setText(messageBean.getCreateTime());
            // The unread badge is visible only for status 0
            messageViewHolder.unreadView.setVisibility(messageBean.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
            // The count is set even while the badge is hidden. INVISIBLE keeps the badge's space,
            // so read and unread rows line up the same way.
            messageViewHolder.unreadView.setText("" + messageBean.getNum());
            // A new listener on each bind holds this row's message and the adapter.
            messageViewHolder.itemView.setOnClickListener(new MessageClickListener(this, messageBean));
        }

        @Override
        public int getItemCount() {
            return MessageCenterActivity.this.messages.size();
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iconView;
        public TextView titleView;
        public TextView contentView;
        public TextView dateView;
        public TextView unreadView;

        public MessageViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.icon_tv);
            this.titleView = view.findViewById(R.id.title_tv);
            this.contentView = view.findViewById(R.id.content_tv);
            this.dateView = view.findViewById(R.id.date_tv);
            this.unreadView = view.findViewById(R.id.unread_tv);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binding must follow setContentView so mMsgRecyclerView exists before it is configured.
        ButterKnife.bind(this, getWindow().getDecorView());
        this.mMsgRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        this.messageAdapter = new MessageAdapter();
        this.mMsgRecyclerView.setAdapter(this.messageAdapter);
        // The fetcher gets the activity after the adapter is attached.
        new Thread(new MessageFetcher(this)).start();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first. Then, when it was the only activity in its task, the
        // splash screen is started, so the app opens again from the start instead of closing.
        super.onBackPressed();
        if (isTaskRoot()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

}
