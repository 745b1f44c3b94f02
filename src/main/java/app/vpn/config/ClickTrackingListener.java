package app.vpn.config;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;


/**
 * Treats an opened ad as a click: it checks the click limit, then logs the native click event
 * under eventName.
 */
public class ClickTrackingListener extends AdListener {
   public final NativeAdManager owner;
   public final Context context;
   public final String eventName;

   public ClickTrackingListener(NativeAdManager owner, Context context, String eventName) {
      this.owner = owner;
      this.context = context;
      this.eventName = eventName;
   }

   @Override public void onAdClicked() {
      // Only delegates; clicks are counted in onAdOpened instead.
      super.onAdClicked();
   }

   @Override public void onAdOpened() {
      super.onAdOpened();
      NativeAdManager.checkClickLimit(owner, context);
      // Reports the click event in the background.
      VpnCfgManager.INSTANCE.logEvent("g_native_click", eventName);
   }

   @Override public void onAdFailedToLoad(LoadAdError adError) {
      super.onAdFailedToLoad(adError);
   }
}
