// Stand-in for NativeAd of the Google Mobile Ads SDK: an ad with no assets whose clicks reach its loader's AdListener.
package com.google.android.gms.ads.nativead;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    private final AdListener adListener;

    /**
     * The SDK's NativeAd is abstract and comes from AdLoader; here the caller passes the listener.
     */
    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    /** A click on the ad's view: clicked, then opened. */
    public void performClick(Bundle clickData) {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
