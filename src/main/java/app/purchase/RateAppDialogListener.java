/*
 * Dialog button handler that dismisses the dialog and opens this app's store page, looked up by
 * its package name.
 */
package app.purchase;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.android.free.vpn.ui.VPNFragment;

import java.util.Objects;

public final class RateAppDialogListener implements DialogInterface.OnClickListener {
    public final VPNFragment fragment;


    public final void onClick(DialogInterface dialogInterface, int which) {
        Fragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        dialogInterface.dismiss();
        try {
            // The market: scheme needs an app that handles it. If none does,
            // ActivityNotFoundException is caught and the same page opens as a web URL.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fragment.getContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + fragment.getContext().getPackageName())));
        }
    }

    public RateAppDialogListener(VPNFragment fragment) {
        this.fragment = fragment;
    }
}
