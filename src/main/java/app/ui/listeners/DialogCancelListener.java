/*
 * Stateless handler that cancels the dialog its button belongs to. Because it keeps no fields, the
 * single INSTANCE can be shared by many dialogs.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {

    public static final DialogCancelListener INSTANCE = new DialogCancelListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
