/*
 * Sets up the process on start. VpnCfgManager is initialised first, then the image pipeline, the
 * ad SDK and the app-open ad manager. The default preference file is made on demand.
 */
package com.android.free.vpn;

import android.app.Application;

import com.android.free.vpn.ui.AppOpenManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.android.gms.ads.MobileAds;

import app.vpn.config.AdInitListener;
import app.vpn.config.VpnCfgManager;
import me.dozen.dpreference.DPreference;

/**
 * The application: holds the preference file and starts the node manager, the image pipeline, the
 * ad SDK and the app-open ads.
 */
public class VPNApplication extends Application {
    private DPreference defaultDPreference;

    public DPreference getDefaultDPreference() {
        // Made on the first call and reused after that, so every caller shares one DPreference
        // instance.
        if (defaultDPreference == null) {
            defaultDPreference = new DPreference(this, getPackageName() + "_preferences");
        }
        return defaultDPreference;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VpnCfgManager.INSTANCE.init(this);
        // buffer memory decodes without the pipeline's native code
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        MobileAds.initialize(this, new AdInitListener());
        // The instance is not kept here. AppOpenManager receives the application through its
        // constructor.
        new AppOpenManager(this);
    }
}
