/*
 * Keeps each newly loaded native ad on its NativeAdManager and resets nativeShown, so the new ad
 * counts as not shown.
 */
package app.vpn.config;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoadListener implements NativeAd.OnNativeAdLoadedListener {
   public final NativeAdManager owner;

   public AdLoadListener(NativeAdManager owner) {
      this.owner = owner;
   }

   @Override public void onNativeAdLoaded(NativeAd ad) {
      owner.nativeAd = ad;
      owner.nativeShown = false;
   }
}
