// Stand-in for AdapterStatus of the Google Mobile Ads SDK (the map's value type; there are no adapters).
package com.google.android.gms.ads.initialization;

/**
 * Declares none of the SDK's getters, such as getInitializationState.
 */
public interface AdapterStatus {
}
