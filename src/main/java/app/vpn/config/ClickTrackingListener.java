package app.vpn.config;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import e.a.i0;
import e.a.z;

/**
 * Treats an opened ad as a click: it checks the click limit, then logs the native click event
 * under eventName.
 */
public class ClickTrackingListener extends AdListener {
   public final AdManager owner;
   public final Context context;
   public final String eventName;

   public ClickTrackingListener(AdManager owner, Context context, String eventName) {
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
      AdManager.checkClickLimit(owner, context);
      // Reports the click event in the background.
      c.a.a.a.y0.m.o1.c_2.x0(i0.f, z.b_4, null, new EventLogger.LogEventTask(eventName, "g_native_click", null), 2, null);
   }

   @Override public void onAdFailedToLoad(LoadAdError adError) {
      super.onAdFailedToLoad(adError);
   }
}
