/*
 * Shared dialog button handler that cancels whichever dialog it is attached to.
 */
package app.listeners;

import android.content.DialogInterface;

public final class CancelDialogListener {
    public static final DialogInterface.OnClickListener INSTANCE = (dialog, which) -> dialog.cancel();
}
