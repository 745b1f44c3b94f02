/*
 * Reacts to push messages by reading the "action" key from the message data, logging it, and
 * dispatching to a VPN, settings, config, login, host or notification handler. A new push token is
 * written both to AppConfig.channelCode and to shared preferences, so later logins use it. Any
 * exception inside either callback is swallowed, so a bad message is dropped without crashing the
 * service.
 */
package com.android.free.vpn.service;

import android.content.Intent;

import kotlinx.coroutines.BuildersKt;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.config.AppConfig;
import app.vpn.NotificationHelper;
import app.vpn.service.VpnManager;
import app.vpn.config.VpnCfgManager;
import app.vpn.config.SettingsFetcher;
import app.vpn.config.ConfigUpdater;

import me.dozen.dpreference.DPreference;

public class VpnFirebaseMsgService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Jobs launched here belong to the process-wide scope, so they are not cancelled when this
        // callback returns.
        GlobalScope coroutineScope = GlobalScope.INSTANCE;
        try {
            String action = remoteMessage.getData().get("action");
            // Logged before matching, so unknown or missing actions are still recorded; a missing
            // key becomes the text "null".
            VpnCfgManager.INSTANCE.logEvent("remote_action", String.valueOf(action));
            if ("vpn_stop_connection".equals(action)) {
                VpnManager.INSTANCE.stopVpn(this);
            } else if ("vpn_update_settings".equals(action)) {
                // Fetching runs on the IO dispatcher, off the thread that delivers the message.
                BuildersKt.launch(coroutineScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new SettingsFetcher(null));
            } else if (
                    "vpn_update_note".equals(action)) {
                BuildersKt.launch(coroutineScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ConfigUpdater(null));
            } else if ("vpn_login".equals(action)) {
                // Uses the token stored by onNewToken below, so login sees whatever token was last
                // received.
                VpnCfgManager.INSTANCE.login(AppConfig.channel, AppConfig.channelCode);
            } else if ("vpn_host_update".equals(action)) {
                VpnCfgManager.INSTANCE.initRemoteConfig();
            } else if (
                    "vpn_message_center".equals(action)) {
                // This intent is handed to NotificationHelper; title or subtitle may be null if
                // the message omits them.
                Intent intent = new Intent("com.vfree.vpn.message.center_action");
                String title = remoteMessage.getData().get("title");
                String subTitle = remoteMessage.getData().get("subtitle");
                new NotificationHelper().showNotification(this, title, subTitle, intent);
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onNewToken(String token) {
        try {
            DPreference preference = new DPreference(this, getPackageName() + "_preferences");
            AppConfig.channelCode = token;
            preference.setPrefString("pref_msg_token", token);
        } catch (Exception ignored) {
        }
    }
}
