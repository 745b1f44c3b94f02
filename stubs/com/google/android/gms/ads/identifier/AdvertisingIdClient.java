// Stand-in for AdvertisingIdClient (com.google.android.gms:play-services-ads-identifier), as on a device without Play services.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    /** There is no Play services to ask, so the lookup fails and the caller falls back. */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // Always throws, even where the library would return an Info from Play services.
        throw new IOException("Google Play services is not available");
    }

    public static final class Info {
        private final String advertisingId;

        Info(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }
}
