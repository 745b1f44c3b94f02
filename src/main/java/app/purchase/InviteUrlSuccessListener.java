/*
 * Saves the short link built by Firebase Dynamic Links under "pref_use_invite_url" in the splash
 * activity's preferences, replacing any earlier value.
 */
package app.purchase;

import com.android.free.vpn.ui.SplashActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class InviteUrlSuccessListener implements OnSuccessListener<ShortDynamicLink> {

    public final SplashActivity activity;

    public InviteUrlSuccessListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ShortDynamicLink result) {
        // The short link must be non-null; otherwise toString throws.
        activity.prefs.setPrefString("pref_use_invite_url", result.getShortLink().toString());
    }
}
