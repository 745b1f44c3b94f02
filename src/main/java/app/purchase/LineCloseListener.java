package app.purchase;

import com.android.free.vpn.ui.VPNLineActivity;

import app.vpn.config.NativeAdManager;

    /**
     * Finishes the server-line activity when NativeAdManager reports an ad dismissed, whatever the
     * ad's name.
     */
    public final class LineCloseListener implements NativeAdManager.DismissListener{
        public final VPNLineActivity activity;

        public LineCloseListener(VPNLineActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismissed(String name) {
            activity.finish();
        }
    }
