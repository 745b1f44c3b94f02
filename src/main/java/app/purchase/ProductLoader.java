/*
 * A background task that fetches the product list for the mall activity. It calls findProducts
 * with os=1 and the channel as userId and parses the reply with Gson. When at least one product
 * comes back, it stores them on the activity and posts MallSkuLoader to the UI thread. Errors are
 * printed and leave the activity as it was.
 */
package app.purchase;

import android.text.TextUtils;

import com.android.free.vpn.dto.ProductResult;
import com.android.free.vpn.ui.MallActivity;

import app.config.AppConfig;
import com.google.gson.Gson;

import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import java.net.URL;

public final class ProductLoader implements Runnable{
    public final MallActivity activity;

    @Override
    public final void run() {
        String response;
        MallActivity activity = this.activity;
        try {
            response = new String(TextStreamsKt.readBytes(new URL(AppConfig.primaryUrl + "/api/findProducts?os=1&userId=" + AppConfig.channel)), Charsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty response makes the check below skip parsing, so the UI task is not posted.
            response = "";
        }
        try {
            if (!TextUtils.isEmpty(response)) {
                ProductResult result = new Gson().fromJson(response, ProductResult.class);
                // An empty data list leaves activity.products unchanged and posts nothing.
                if (result.getData().size() > 0) {
                    activity.products = result.getData();
                    activity.runOnUiThread(new MallSkuLoader(activity));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ProductLoader(MallActivity activity){
        this.activity = activity;
    }
}
