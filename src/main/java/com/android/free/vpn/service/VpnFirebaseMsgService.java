package com.android.free.vpn.service;

import android.content.Intent;

import c.a.a.a.y0.m.o1.c_2;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import e.a.i0;
import e.a.z;

import app.config.AppConfig;
import app.vpn.NotificationHelper;
import vpn.client.base.core.util.VpnConnector;
import app.vpn.config.VpnCfgManager;
import app.vpn.config.SettingsFetcher;
import app.vpn.config.ConfigUpdater;

import me.dozen.dpreference.DPreference;

/**
 * Handles pushed messages by their "action" data key, and stores the messaging token when it
 * changes.
 */
public class VpnFirebaseMsgService extends FirebaseMessagingService {

    @Override
    public void e(RemoteMessage remoteMessage) {
        i0 coroutineScope = i0.f;
        // Any exception ends handling of this message quietly, with no retry.
        try {
            // Null when the message has no action. It is still logged, and then no branch matches.
            String action = remoteMessage.getData().get("action");
            VpnCfgManager.INSTANCE.logEvent("remote_action", action);
            if ("vpn_stop_connection".equals(action)) {
                VpnConnector.INSTANCE.stopConnection(VpnFirebaseMsgService.this);
            } else if ("vpn_update_settings".equals(action)) {
                // Both update actions start work on the same scope with the same arguments; only
                // the task object differs.
                c_2.x0(coroutineScope, z.b_4, null, new SettingsFetcher(null), 2, (Object) null);
            } else if (
                    "vpn_update_note".equals(action)) {
                c_2.x0(coroutineScope, z.b_4, null, new ConfigUpdater(null), 2, (Object) null);
            } else if ("vpn_login".equals(action)) {
                // Uses the token stored by g below, so login sees whatever token was last
                // received.
                VpnCfgManager.INSTANCE.login(AppConfig.channel, AppConfig.channelCode);
            } else if ("vpn_host_update".equals(action)) {
                VpnCfgManager.INSTANCE.initRemoteConfig();
            } else if (
                    "vpn_message_center".equals(action)) {
                Intent intent = new Intent("com.vfree.vpn.message.center_action");
                // Title and subtitle may be null if the message omits them.
                String title = remoteMessage.getData().get("title");
                String subTitle = remoteMessage.getData().get("subtitle");
                new NotificationHelper().showNotification(VpnFirebaseMsgService.this, title, subTitle, intent);
            }
        } catch (Exception e2) {
            return;
        }
    }

    @Override
    public void g(String s) {
        try {
            // Kept in the "<package>_preferences" file under "pref_msg_token", and also in
            // AppConfig.channelCode for the login action above.
            DPreference preference = new DPreference(VpnFirebaseMsgService.this, getPackageName() + "_preferences");
            AppConfig.channelCode = s;
            preference.setPrefString("pref_msg_token", s);
        } catch (Exception ignored) {
        }
    }
}
