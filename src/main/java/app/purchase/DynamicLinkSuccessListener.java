/*
 * Saves the deep link of a pending Firebase Dynamic Link under "pref_use_channel_url" in the
 * splash activity's preferences. With no link data, or data without a link, nothing is written and
 * any earlier value stays.
 */
package app.purchase;

import android.net.Uri;

import com.android.free.vpn.ui.SplashActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;


public class DynamicLinkSuccessListener implements OnSuccessListener<PendingDynamicLinkData> {
    public final SplashActivity activity;

    public DynamicLinkSuccessListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
        Uri deepLink = null;
        if (pendingDynamicLinkData != null) {
            Uri link = pendingDynamicLinkData.getLink();
            if (link != null) {
                String deepLinkStr = link.toString();
                if (deepLinkStr != null) {
                    // The link is turned into a string and parsed back, so the stored value is the
                    // string form of the re-parsed Uri.
                    deepLink = Uri.parse(deepLinkStr);
                }
            }
            if (deepLink != null) activity.prefs.setPrefString("pref_use_channel_url", deepLink.toString());
        }
    }
}
