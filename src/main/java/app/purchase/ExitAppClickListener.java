/*
 * Dialog button handler that dismisses the dialog and then ends the whole process with
 * System.exit(0); one shared static instance serves every dialog.
 */
package app.purchase;

import android.content.DialogInterface;

public final class ExitAppClickListener implements DialogInterface.OnClickListener {
    public static final ExitAppClickListener instance = new ExitAppClickListener();
    @Override public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        System.exit(0);
    }

    public ExitAppClickListener() {
    }
}
