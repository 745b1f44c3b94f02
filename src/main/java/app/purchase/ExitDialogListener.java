/*
 * Dialog button handler that first dismisses the dialog and then finishes the activity hosting the
 * VPN fragment, which closes that screen whichever button was pressed.
 */
package app.purchase;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.android.free.vpn.ui.VPNFragment;

import java.util.Objects;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final VPNFragment fragment;

    public final void onClick(DialogInterface dialogInterface, int which) {
        Fragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        dialogInterface.dismiss();
        fragment.getActivity().finish();
    }

    public ExitDialogListener(VPNFragment fragment) {
        this.fragment = fragment;
    }
}
