package app.vpn.config;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;


/**
 * Treats an opened ad as a click: it checks the click limit, then logs the native click event
 * under slotName.
 */
public class ClickTrackingListener extends AdListener {
   public final NativeAdManager owner;
   public final Context context;
   public final String slotName;

   public ClickTrackingListener(NativeAdManager owner, Context context, String slotName) {
      this.owner = owner;
      this.context = context;
      this.slotName = slotName;
   }

   @Override public void onAdClicked() {
      // Only delegates; clicks are counted in onAdOpened instead.
      super.onAdClicked();
   }

   @Override public void onAdOpened() {
      super.onAdOpened();
      NativeAdManager.checkClickLimit(owner, context);
      // Reports the click event in the background.
      VpnCfgManager.INSTANCE.logEvent("g_native_click", slotName);
   }

   @Override public void onAdFailedToLoad(LoadAdError adError) {
      super.onAdFailedToLoad(adError);
   }
}
