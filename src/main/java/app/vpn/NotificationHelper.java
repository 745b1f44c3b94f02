/*
 * Builds and posts the VPN service's notifications. startForegroundNotification creates the
 * ongoing notification, stores its builder and puts the service in the foreground;
 * updateNotificationText and updateOngoingNotification later edit that same builder and repost it,
 * so they do nothing until the start method has run. showNotification and
 * showTrafficOutNotification post separate one-off alerts, each on its own channel. On Android O
 * and later each method registers its channel before posting, and all methods share one lazily
 * cached NotificationManager.
 */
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

import androidx.core.app.NotificationCompat;

import app.vpn.config.NativeAdManager;

/**
 * Keeps the ongoing notification's builder so updates modify it in place. Id 100 is the foreground
 * notification and 300 is for one-off alerts.
 */
public class NotificationHelper {
    /**
     * Null until the start method runs, and cleared when the ongoing notification is
     * dropped. The update methods do nothing while it is null.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Stays null until getNotificationManager first runs, so read it through that method rather
     * than directly.
     */
    public NotificationManager notificationManager;

    /**
     * Reads the remote setting "vpn_ongoing_enable" (default "0"). When it is 1, reposts the
     * stored ongoing notification as a disconnected notice. Otherwise it drops the foreground
     * notification entirely. A non-numeric setting makes Integer.parseInt throw, and nothing here
     * catches it.
     */
    public void updateOngoingNotification(Service service) {
        // For example "1" takes the update branch, while "0", "2" or the default takes the stop
        // branch.
        if (Integer.parseInt(NativeAdManager.getInstance(service).getConfigValue(service, "vpn_ongoing_enable", "0")) == 1) {
            if (notificationBuilder != null) {
                String text = NativeAdManager.getInstance(service).getConfigValue(service, "vpn_ongoing_text", "Open the app to get free traffic");
                notificationBuilder.setSmallIcon(R.drawable.ic_vpn_st);
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(text);
                notificationBuilder.setStyle(style);
                notificationBuilder.setContentText(text);
                // The title is fixed here, while the body text comes from the "vpn_ongoing_text"
                // setting or its default.
                notificationBuilder.setContentTitle("Vpn connection is disconnected");
                getNotificationManager(service).notify(100, notificationBuilder.build());
            }
        } else {
            // Passing true also removes the notification. Nulling the builder turns both update
            // methods into no-ops until startForegroundNotification runs again.
            service.stopForeground(true);
            notificationBuilder = null;
        }
    }

    /**
     * Posts a tappable high-priority alert that opens the given intent. Any exception is swallowed
     * without a trace.
     */
    public void showNotification(Context context, String title, String text, Intent intent) {
        try {
            PendingIntent contentIntent;
            // Android S and later require a mutability flag, so FLAG_IMMUTABLE is used there.
            // Older versions use FLAG_UPDATE_CURRENT, so a pending intent with the same request
            // code 0 and a matching intent gets its extras replaced.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not raise its importance later.
                NotificationChannel notificationChannel = new NotificationChannel("V2_VPN_M_CH_ID5", "VPN service", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                getNotificationManager(context).createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "V2_VPN_M_CH_ID5");
            // Tapping the alert dismisses it.
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setSmallIcon(R.drawable.ic_vpn_st);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setWhen(System.currentTimeMillis());
            // Sound, vibration and lights are requested here. On O and later the channel's
            // settings govern these instead.
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setContentIntent(contentIntent);

            // All alerts share id 300, so each new alert replaces the previous one. The ongoing
            // notification keeps its own builder.
            getNotificationManager(context).notify(300, builder.build());
        } catch (Exception e) {
        }
    }

    /**
     * Posts an alert with a custom layout holding two buttons, one opening the VIP screen with
     * vip_level 3 and one opening the free-traffic screen. Tapping the body also opens the VIP
     * screen. It uses id 300, so it replaces any alert from showNotification.
     */
    public void showTrafficOutNotification(Context context, int textResId) {
        try {
            Intent intent = new Intent(context, VipCenterActivity.class);
            intent.putExtra("vip_level", 3);
            
            PendingIntent vipActivityIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                vipActivityIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                vipActivityIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            
            Intent freeTrafficIntent = new Intent(context, GetFreeTrafficActivity.class);
            PendingIntent freeTrafficPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Both pending intents use request code 0, but they target different activities,
                // so they do not match and stay distinct.
                freeTrafficPendingIntent = PendingIntent.getActivity(context, 0, freeTrafficIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                freeTrafficPendingIntent = PendingIntent.getActivity(context, 0, freeTrafficIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_trffic_out_layout);
            remoteViews.setOnClickPendingIntent(R.id.notify_upgrade_vip, vipActivityIntent);
            remoteViews.setOnClickPendingIntent(R.id.notify_free_traffic, freeTrafficPendingIntent);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Uses a channel separate from showNotification's, so the two kinds of alert can
                // be configured apart in system settings.
                NotificationChannel notificationChannel = new NotificationChannel("V2_VPN_M_CH_ID4", "VPN service", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                getNotificationManager(context).createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "V2_VPN_M_CH_ID4");
            builder.setAutoCancel(true);
            // The resource string is the title. No content text is set, because the custom view
            // below supplies the collapsed content.
            builder.setContentTitle(context.getString(textResId));
            builder.setSmallIcon(R.drawable.ic_vpn_st);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setContentIntent(vipActivityIntent);
            builder.setCustomContentView(remoteViews);

            getNotificationManager(context).notify(300, builder.build());
        } catch (Exception e) {
            // Unlike showNotification, failures here are at least printed.
            e.printStackTrace();
        }
    }

    /**
     * Builds the ongoing notification with a tap action to the main screen and a Disconnect
     * button, then calls startForeground with id 100. It is not wrapped in try/catch, so failures
     * reach the caller.
     */
    public void startForegroundNotification(Service service, String text) {
        Intent intent = new Intent(service, TabMainActivity.class);
        PendingIntent contentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // setPackage keeps the disconnect broadcast inside this app. The receiver reads the int
        // extra "key".
        Intent disconnectIntent = new Intent("com.v2vpn.fast.action.service");
        disconnectIntent.setPackage(service.getPackageName());
        disconnectIntent.putExtra("key", 4);
        // Below O the channel id stays empty, and NotificationCompat ignores channels on those
        // versions.
        String notificationChannelId = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelId = "V2_VPN_M_CH_ID";
            NotificationChannel channel = new NotificationChannel(notificationChannelId, "VPN service", NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(Color.DKGRAY);
            // This runs before the channel is created, so it overrides the constructor's
            // IMPORTANCE_HIGH and the channel is registered at IMPORTANCE_NONE.
            channel.setImportance(NotificationManager.IMPORTANCE_NONE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setSound(null, null);
            getNotificationManager(service).createNotificationChannel(channel);
        }

        // A null or empty status falls back to the choose_line string.
        if (TextUtils.isEmpty(text)) {
            text = service.getString(R.string.choose_line);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, notificationChannelId);
        builder.setSmallIcon(R.drawable.ic_vpn_st);
        builder.setContentTitle(text);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setOngoing(true);
        builder.setShowWhen(false);
        // Later reposts on id 100 from the update methods change the content without sounding or
        // vibrating again.
        builder.setOnlyAlertOnce(true);
        builder.setSound(null);
        builder.setContentIntent(contentIntent);
        builder.addAction(0, service.getString(R.string.disconnect), PendingIntent.getBroadcast(service, 0, disconnectIntent, PendingIntent.FLAG_IMMUTABLE));
        // Stored before startForeground so the update methods can edit and repost the same
        // notification.
        notificationBuilder = builder;
        service.startForeground(100, builder.build());
    }

    /**
     * Replaces the body text of the ongoing notification and reposts it on id 100, keeping the
     * title set at start. It does nothing when the builder is null or the text is null or empty,
     * and swallows exceptions.
     */
    public void updateNotificationText(Context context, String text) {
        try {
            if (notificationBuilder != null && !TextUtils.isEmpty(text)) {
                notificationBuilder.setSmallIcon(R.drawable.ic_vpn_st);
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(text);
                // BigTextStyle lets long status text expand instead of being cut to one line.
                notificationBuilder.setStyle(style);
                notificationBuilder.setContentText(text);
                getNotificationManager(context).notify(100, notificationBuilder.build());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cached after the first lookup, using whichever context arrives first.
     */
    public final NotificationManager getNotificationManager(Context context) {
        // Only the first caller's context is used; later context arguments are ignored.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
