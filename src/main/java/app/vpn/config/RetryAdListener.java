package app.vpn.config;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;


public class RetryAdListener extends AdListener {
   public final NativeAdManager owner;
   public final String slotName;
   public final int index;
   public final Context context;

   public RetryAdListener(NativeAdManager owner, String slotName, int index, Context context) {
      this.owner = owner;
      this.slotName = slotName;
      this.index = index;
      this.context = context;
   }

   @Override public void onAdClicked() {
      super.onAdClicked();
      // Clicks are counted here rather than in onAdOpened. The limit check runs before the
      // background log.
      NativeAdManager.checkClickLimit(owner, context);
      // Reports the click event in the background.
      VpnCfgManager.INSTANCE.logEvent("g_native_click", slotName);
   }

   @Override public void onAdOpened() {
      super.onAdOpened();
   }

   @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
      super.onAdFailedToLoad(loadAdError);
      // Each load failure asks getUnitId again for the key nativeKeyPrefix + slotName with the
      // index raised by one, e.g. 0 becomes 1. This listener sets no upper bound.
      owner.getUnitId(owner.nativeKeyPrefix + slotName, index + 1);
   }
}
