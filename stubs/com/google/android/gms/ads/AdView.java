// Stand-in for AdView (the banner) of the Google Mobile Ads SDK.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
