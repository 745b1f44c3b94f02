/*
 * Runnable meant for the UI thread that tells the block-apps adapter its data changed, so the rows
 * redraw.
 */
package app.purchase;

import com.android.free.vpn.ui.BlockAppsActivity;

public final class BlockAppsRefresher implements Runnable {
    public final BlockAppsActivity activity;
    public final void run() {
        activity.adapter.notifyDataSetChanged();
    }

    public BlockAppsRefresher(BlockAppsActivity activity) {
        this.activity = activity;
    }

}
