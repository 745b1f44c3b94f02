/*
 * Shows a native ad once it loads: makes the container visible, inflates a TemplateView, gives it
 * a new style and the ad, then adds it to the container.
 */
package app.vpn.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.v2.vpn.security.free.R;

public final class NativeAdViewInflater implements NativeAd.OnNativeAdLoadedListener {
   public final FrameLayout container;
   public final Context context;
   /**
    * True picks admob_native_small_view; false picks admob_native_view.
    */
   public final boolean small;

   @Override public final void onNativeAdLoaded(NativeAd nativeAd) {
      NativeTemplateStyle style = new NativeTemplateStyle();
      container.setVisibility(View.VISIBLE);
      // Inflated with no parent and not attached, so layout params come only from addView below.
      TemplateView view = (TemplateView) LayoutInflater.from(context)
            .inflate(small ? R.layout.admob_native_small_view : R.layout.admob_native_view, null, false);
      view.setStyles(style);
      view.setNativeAd(nativeAd);
      // Each load adds another child and leaves any earlier children in place.
      container.addView(view);
   }

   public NativeAdViewInflater(FrameLayout container, Context context, boolean small) {
      this.container = container;
      this.context = context;
      this.small = small;
   }
}
