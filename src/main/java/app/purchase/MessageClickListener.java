/*
 * Click handler for a message-center entry. It reports the message through MessageReader in the
 * background and lowers the unread count if needed. It then marks the message read and opens
 * BrowserActivity at the message's own link, or at a server page built from the message id and
 * channel.
 */
package app.purchase;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.free.vpn.dto.MessageResult;
import com.android.free.vpn.ui.BrowserActivity;
import com.android.free.vpn.ui.MessageCenterActivity;
import com.android.free.vpn.ui.TabMainActivity;

import app.config.AppConfig;
import app.vpn.config.MessageReader;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public class MessageClickListener implements View.OnClickListener {
    public final MessageCenterActivity.MessageAdapter adapter;
    public final MessageResult.MessageBean message;
    public MessageClickListener(MessageCenterActivity.MessageAdapter adapter,  MessageResult.MessageBean itemMessage)
    {
        this.adapter = adapter;
        this.message = itemMessage;
    }
    @Override
    public void onClick(View v) {
        // MessageReader is launched on the IO dispatcher in GlobalScope, so it is not bound to
        // this activity's lifetime.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new MessageReader(message.getId(), null));
        // Only a message still at status 0 lowers the unread count, so clicking an already read
        // message again does not count twice.
        if (message.getStatus() == 0) {
            TabMainActivity.unreadMessageCount--;
        }
        this.message.setStatus(1);
        String url = "";
        // An empty or null link falls back to the server content page for this message id.
        if (!TextUtils.isEmpty(message.getLink())) {
            url = message.getLink();
        } else {
            url = AppConfig.primaryUrl + "/api/getMessageContent?id=" + message.getId() + "&userId=" + AppConfig.channel + "&os=1";
        }
        Intent intent = new Intent(adapter.activity, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("help", true);
        adapter.activity.startActivity(intent);
    }
}
