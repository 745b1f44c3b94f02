/*
 * Dialog button handler that opens the update URL from an AppVersion.VerInfo in whatever app
 * handles ACTION_VIEW, started from the TabMainActivity it was built with.
 */
package app.purchase;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.free.vpn.dto.AppVersion;
import com.android.free.vpn.ui.TabMainActivity;

public class AppUpdateClickListener implements DialogInterface.OnClickListener {
    public final TabMainActivity activity;
    public final AppVersion.VerInfo verInfo;

    public AppUpdateClickListener(TabMainActivity tabMainActivity, AppVersion.VerInfo verInfo) {

        activity = tabMainActivity;
        this.verInfo = verInfo;
    }

    // Opens the update link; silently ignored when nothing can handle it.
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        try {
            // The intent names no package, so the system picks the handler. The which argument is
            // ignored, so every button of the dialog does the same thing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(verInfo.getUrl())));
        } catch (ActivityNotFoundException unused) {
        }
    }
}
