package app.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.free.vpn.ui.GetFreeTrafficActivity;
import com.android.free.vpn.ui.TabMainActivity;
import com.android.free.vpn.ui.VipCenterActivity;
import com.v2.vpn.security.free.R;

import g.i.b.k_2;
import g.i.b.l_2;

import app.vpn.config.AdManager;

/**
 * Keeps the last built notification so updates modify it in place. Id 100 is the foreground
 * notification and 300 is for one-off alerts.
 */
public class NotificationHelper {
    /**
     * Null until a show or start method runs, and cleared when the ongoing notification is
     * dropped. The update methods do nothing while it is null.
     */
    public l_2 notificationBuilder;
    public NotificationManager notificationManager;

    public void updateOngoingNotification(Service service) {
        // Only a value of exactly 1 keeps the notification. A non-integer config value makes
        // parseInt throw out of this method.
        if (Integer.parseInt(AdManager.getInstance(service).getConfigValue(service, "vpn_ongoing_enable", "0")) == 1) {
            if (notificationBuilder != null) {
                String string = AdManager.getInstance(service).getConfigValue(service, "vpn_ongoing_text", "Open the app to get free traffic");
                l_2 builder = notificationBuilder;
                builder.s.icon = R.drawable.ic_vpn_st;
                k_2 style = new k_2();
                style.d(string);
                builder.i(style);
                notificationBuilder.c(string);
                notificationBuilder.d("Vpn connection is disconnected");
                // Uses id 100, so this replaces the foreground notification instead of adding a
                // second one.
                getNotificationManager(service).notify(100, notificationBuilder.a());
            }
        } else {
            // Passing true also removes the notification. Clearing the builder stops
            // updateNotificationText from posting it again.
            service.stopForeground(true);
            notificationBuilder = null;
        }
    }

    public void showNotification(Context context, String title, String text, Intent intent) {
        try {
            PendingIntent activity;
            // From API 31 every PendingIntent must declare its mutability, so only older versions
            // use FLAG_UPDATE_CURRENT.
            if (Build.VERSION.SDK_INT < 31) {
                activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }

            if (Build.VERSION.SDK_INT >= 26) {
                // Importance 4 is IMPORTANCE_HIGH. Creating a channel that already exists does not
                // raise its importance later.
                NotificationChannel notificationChannel = new NotificationChannel("V2_VPN_M_CH_ID5", "VPN service", 4);
                notificationChannel.setLockscreenVisibility(0);
                getNotificationManager(context).createNotificationChannel(notificationChannel);
            }

            l_2 builder = new l_2(context, "V2_VPN_M_CH_ID5");
            builder.f(Notification.FLAG_AUTO_CANCEL, true);
            builder.d(title);
            builder.c(text);
            builder.s.icon = R.drawable.ic_vpn_st;
            builder.j = 1;
            builder.s.when = System.currentTimeMillis();
            builder.e(-1);
            builder.g = activity;
            notificationBuilder = builder;

            // All alerts share id 300, so each new alert replaces the previous one.
            getNotificationManager(context).notify(300, notificationBuilder.a());
        } catch (Exception e) {
        }
    }

    public void showTrafficOutNotification(Context context, int textResId) {
        try {
            Intent intent = new Intent(context, VipCenterActivity.class);
            intent.putExtra("vip_level", 3);
            
            PendingIntent vipActivityIntent;
            if (Build.VERSION.SDK_INT >= 31) {
                vipActivityIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                vipActivityIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            
            Intent freeTrafficIntent = new Intent(context, GetFreeTrafficActivity.class);
            PendingIntent freeTrafficPendingIntent;
            if (Build.VERSION.SDK_INT >= 31) {
                // Both PendingIntents use request code 0 but target different activities, which
                // keeps them distinct.
                freeTrafficPendingIntent = PendingIntent.getActivity(context, 0, freeTrafficIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                freeTrafficPendingIntent = PendingIntent.getActivity(context, 0, freeTrafficIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_trffic_out_layout);
            remoteViews.setOnClickPendingIntent(R.id.notify_upgrade_vip, vipActivityIntent);
            remoteViews.setOnClickPendingIntent(R.id.notify_free_traffic, freeTrafficPendingIntent);
            
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel notificationChannel = new NotificationChannel("V2_VPN_M_CH_ID4", "VPN service", 4);
                notificationChannel.setLockscreenVisibility(0);
                getNotificationManager(context).createNotificationChannel(notificationChannel);
            }

            l_2 builder = new l_2(context, "V2_VPN_M_CH_ID4");
            builder.f(Notification.FLAG_AUTO_CANCEL, true);
            builder.d(context.getString(textResId));
            builder.s.icon = R.drawable.ic_vpn_st;
            builder.j = 1;
            builder.s.when = System.currentTimeMillis();
            builder.e(-1);
            builder.g = vipActivityIntent;
            notificationBuilder = builder;

            getNotificationManager(context).notify(300, notificationBuilder.a());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startForegroundNotification(Service service, String text) {
        Intent intent = new Intent(service, TabMainActivity.class);
        PendingIntent activity;
        if (Build.VERSION.SDK_INT >= 31) {
            activity = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            activity = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent intent2 = new Intent("com.v2vpn.fast.action.service");
        intent2.setPackage(service.getPackageName());
        intent2.putExtra("key", 4);
        String notificationChannelId = "";

        if (Build.VERSION.SDK_INT >= 26) {
            notificationChannelId = "V2_VPN_M_CH_ID";
            // Importance is lowered to NONE before the channel is created. An app cannot change
            // the importance after creation, so this order is what sets it.
            NotificationChannel channel = new NotificationChannel(notificationChannelId, "VPN service", NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(Color.DKGRAY);
            channel.setImportance(NotificationManager.IMPORTANCE_NONE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setSound(null, null);
            getNotificationManager(service).createNotificationChannel(channel);
        }

        // Null or empty text falls back to the choose_line string.
        if (TextUtils.isEmpty(text)) {
            text = service.getString(R.string.choose_line);
        }

        l_2 builder = new l_2(service, notificationChannelId);
        builder.s.icon = R.drawable.ic_vpn_st;
        builder.d(text);
        builder.j = -2;
        builder.f(Notification.FLAG_ONGOING_EVENT, true);
        builder.k = false;
        builder.f(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.h(null);
        builder.g = activity;
        notificationBuilder = builder;
        // Id 100 is shared with updateOngoingNotification and updateNotificationText, so both edit
        // this same notification.
        service.startForeground(100, builder.a());
    }

    public void updateNotificationText(Context context, String text) {
        try {
            // Empty text is ignored instead of blanking the notification.
            if (notificationBuilder != null && !TextUtils.isEmpty(text)) {
                l_2 builder = notificationBuilder;
                builder.s.icon = R.drawable.ic_vpn_st;
                k_2 style = new k_2();
                style.d(text);
                builder.i(style);
                notificationBuilder.c(text);
                getNotificationManager(context).notify(100, notificationBuilder.a());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cached after the first lookup, using whichever context arrives first. "notification" is the
     * NOTIFICATION_SERVICE name.
     */
    public final NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService("notification");
        }
        return notificationManager;
    }
}
