package app.purchase;

import com.android.free.vpn.ui.SplashActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.dynamiclinks.ShortDynamicLink;

/**
 * Saves the built short link as the invite URL preference.
 */
public class InviteUrlSuccessListener implements OnSuccessListener {

    public final SplashActivity activity;

    public InviteUrlSuccessListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        ShortDynamicLink result = (ShortDynamicLink) o;
        // The result must be a ShortLinkResult with a non-null link; otherwise the cast or
        // toString throws.
        String deepLink = result.getShortLink().toString();
        activity.prefs.setPrefString("pref_use_invite_url", deepLink);
    }
}
