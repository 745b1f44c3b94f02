/*
 * Asks the primary server for the latest version for this channel and package. When the returned
 * version code is above 146, it posts an UpdateDialogRunnable with the parsed AppVersion to the
 * main activity's UI thread. Fetch and parse errors are caught and printed, so no reply, bad JSON
 * or a missing data field means no dialog.
 */
package app.purchase;

import android.text.TextUtils;

import com.android.free.vpn.dto.AppVersion;
import com.android.free.vpn.ui.TabMainActivity;

import app.config.AppConfig;
import app.vpn.config.VpnCfgManager;
import com.google.gson.Gson;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import java.net.URL;
import java.util.Objects;

public final class VersionChecker implements Runnable {
    public final TabMainActivity activity;

    @Override public final void run() {
        TabMainActivity activity = this.activity;
        Objects.requireNonNull(activity);

        String result = "";
        try {
            URL url = new URL(AppConfig.primaryUrl + "/api/getVersion?os=1&userId=" + AppConfig.channel + "&pkg=" + VpnCfgManager.packageName);
            byte[] data = TextStreamsKt.readBytes(url);
            result = new String(data, Charsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                AppVersion version = gson.fromJson(result, AppVersion.class);
                int newVersionCode = version.getData().getVerCode();
                // For example, a returned code of 147 posts the dialog, while 146 or lower does
                // nothing.
                if (newVersionCode > 146) {
                    activity.runOnUiThread(new UpdateDialogRunnable(activity, version));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VersionChecker(TabMainActivity tabMainActivity) {
        this.activity = tabMainActivity;
    }
}
