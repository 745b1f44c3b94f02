/*
 * Background job that downloads the message list for the current channel and decodes it as UTF-8.
 * It parses the JSON with Gson. If the reply has code 1 and at least one message, it stores the
 * messages on the activity and has the UI thread redraw the list.
 */
package app.purchase;

import android.text.TextUtils;

import com.android.free.vpn.dto.MessageResult;
import com.android.free.vpn.ui.MessageCenterActivity;
import com.google.gson.Gson;

import app.config.AppConfig;
import kotlin.io.TextStreamsKt;

import java.net.URL;
import java.nio.charset.Charset;

public class MessageFetcher implements Runnable {

    public final MessageCenterActivity activity;
    public MessageFetcher(MessageCenterActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void run() {
        String response = "";
        try {
            URL messageUrl = new URL(AppConfig.primaryUrl + "/api/getMessages?os=1&userId=" + AppConfig.channel);
            response = new String(TextStreamsKt.readBytes(messageUrl), Charset.forName("UTF-8"));

        } catch (Exception ex) {
            // A failed download is only logged. The response stays empty, and the next block
            // returns early.
            ex.printStackTrace();
        }
        try {
            if (TextUtils.isEmpty(response)) {
                return;
            }
            MessageResult messageResult = new Gson().fromJson(response, MessageResult.class);
            // Any other code, null data or an empty list leaves the activity's current messages
            // unchanged.
            if (messageResult.getCode() != 1 || messageResult.getData() == null || messageResult.getData().size() <= 0) {
                return;
            }
            this.activity.messages = messageResult.getData();
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.messageAdapter.notifyDataSetChanged();
                }
            });
            return;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
