package app.purchase;

import android.net.Uri;

import com.android.free.vpn.ui.SplashActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import app.links.PendingLinkData;

/**
 * Stores the deep link of a pending dynamic link under pref_use_channel_url.
 */
public class DynamicLinkSuccessListener implements OnSuccessListener{
    public final SplashActivity activity;

    public DynamicLinkSuccessListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        Uri deepLink = null;
        PendingLinkData pendingDynamicLinkData = (PendingLinkData) o;
        // A null result writes nothing.
        if (pendingDynamicLinkData != null) {
            DynamicLinkData dynamicLinkData = pendingDynamicLinkData.linkData;
            if (dynamicLinkData != null) {
                String deepLinkStr = dynamicLinkData.getDeepLink();
                if (deepLinkStr != null) {
                    deepLink = Uri.parse(deepLinkStr);
                }
            }
            activity.preferences.setPrefString("pref_use_channel_url", deepLink.toString());
        }
    }
}
