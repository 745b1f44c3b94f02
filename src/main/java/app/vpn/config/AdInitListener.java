/*
 * Receives the Mobile Ads SDK's initialization-complete callback and reads the per-adapter status
 * map without acting on its contents.
 */
package app.vpn.config;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        initializationStatus.getAdapterStatusMap();
    }
}
