// Stand-in for TemplateView of Google's native ad templates: a plain view that shows "Ad".
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The default style sets nothing, so there is nothing to apply. */
    public void setStyles(NativeTemplateStyle styles) {
    }

    /** Shows "Ad"; a click on it is the ad's click. */
    public void setNativeAd(NativeAd nativeAd) {
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> nativeAd.performClick(Bundle.EMPTY));
        removeAllViews();
        addView(label);
    }
}
