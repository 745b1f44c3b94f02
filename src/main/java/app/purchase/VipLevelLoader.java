/*
 * Background job that fetches VIP level data for the current user, falls back to the cached copy,
 * and hands a non-empty result to the VIP center on the UI thread.
 */
package app.purchase;

import android.text.TextUtils;

import com.android.free.vpn.dto.VipResult;
import com.android.free.vpn.ui.VipCenterActivity;

import app.config.AppConfig;

import com.google.gson.Gson;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import java.net.URL;
import java.nio.charset.Charset;

public final class VipLevelLoader implements Runnable {
    public final VipCenterActivity activity;

    public VipLevelLoader(VipCenterActivity vipCenterActivity) {
        this.activity = vipCenterActivity;
    }

    @Override
    public final void run() {
        String str;
        VipCenterActivity vipCenterActivity = this.activity;
        try {
            // The request blocks. Any network or IO failure, including a call on the main thread,
            // turns into an empty string, so only the cache is used.
            URL url = new URL(AppConfig.primaryUrl + "/api/getVipLevelInfo?os=1&userId=" + AppConfig.channel);
            Charset charset = Charsets.UTF_8;
            // The whole response is read into memory before it is decoded as UTF-8.
            byte[] bytes = TextStreamsKt.readBytes(url);
            str = new String(bytes, charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            str = "";
        }
        try {
            // Fall back to the cached response when the request gave nothing.
            if (TextUtils.isEmpty(str)) {
                str = vipCenterActivity.prefs.getPrefString("pref_vip_level_v2", "");
            }
            if (!TextUtils.isEmpty(str)) {
                // Malformed JSON throws and is caught below, which leaves the cache unchanged.
                VipResult vipResult = new Gson().fromJson(str, VipResult.class);
                if (vipResult.getData() != null && vipResult.getData().size() > 0) {
                    // Only a reply with a non-empty data list is cached, so an empty reply never
                    // overwrites a good cached copy.
                    vipCenterActivity.prefs.setPrefString("pref_vip_level_v2", str);
                    vipCenterActivity.runOnUiThread(new VipDataLoadTask(vipCenterActivity, vipResult));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
