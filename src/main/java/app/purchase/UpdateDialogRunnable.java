/*
 * Shows an app-update dialog on the tab activity, with the version's remark as the message and a
 * confirm button handled by AppUpdateClickListener. Nothing is shown once the activity is
 * finishing.
 */
package app.purchase;

import android.app.AlertDialog;

import com.android.free.vpn.dto.AppVersion;
import com.android.free.vpn.ui.TabMainActivity;
import com.v2.vpn.security.free.R;

public class UpdateDialogRunnable implements Runnable {

    public final TabMainActivity activity;
    public final AppVersion version;

    public UpdateDialogRunnable(TabMainActivity activity, AppVersion version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void run() {
        // Showing a dialog on a finishing activity can fail, so the check guards a run posted
        // late.
        if (!activity.isFinishing()) {
            AppVersion.VerInfo data = version.getData();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_update_title);
            builder.setMessage(data.getRemark());
            builder.setPositiveButton(R.string.app_update_confirm, new AppUpdateClickListener(activity, data));
            // A forced update makes the dialog ignore back presses and outside taps, leaving the
            // confirm button as the only way out.
            builder.setCancelable(!data.isForceUpdate());
            builder.create().show();
        }
    }
}
