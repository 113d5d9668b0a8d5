/*
 * Asks the user to confirm deleting the current draft. A click builds an alert dialog whose cancel
 * button closes it through the shared DialogCancelListener and whose yes button runs
 * DeleteDraftConfirmListener.
 */
package app.ui.listeners;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.UploadActivity;

public final class DeleteDraftClickListener implements View.OnClickListener {

    public final UploadActivity activity;

    public DeleteDraftClickListener(UploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
        dialogBuilder.setMessage(R.string.confirmation_delete_draft);
        dialogBuilder.setNegativeButton(R.string.cancel_button, DialogCancelListener.INSTANCE);
        // Nothing is deleted here; deletion happens only if the positive button is pressed.
        dialogBuilder.setPositiveButton(R.string.yes_button, new DeleteDraftConfirmListener(activity));
        dialogBuilder.show();
    }

}
