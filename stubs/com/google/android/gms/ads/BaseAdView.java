// Stand-in for BaseAdView of the Google Mobile Ads SDK: a plain view that shows "Ad" once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private AdListener adListener;

    BaseAdView(Context context) {
        super(context);
    }

    /** The unit only names where a served ad would come from; there is no ad server here. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main looper: the view shows "Ad" and the listener hears onAdLoaded; a click reports clicked, then opened. */
    public void loadAd(AdRequest adRequest) {
        // No check that a size and unit were set, which the SDK requires before loadAd and throws
        // without; here a null size just leaves the label unsized.
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView label = new TextView(getContext());
            label.setText("Ad");
            label.setGravity(Gravity.CENTER);
            if (adSize != null) {
                float density = getResources().getDisplayMetrics().density;
                label.setMinWidth(Math.round(adSize.width * density));
                label.setMinHeight(Math.round(adSize.height * density));
            }
            removeAllViews();
            addView(label);
            setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                }
            });
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
