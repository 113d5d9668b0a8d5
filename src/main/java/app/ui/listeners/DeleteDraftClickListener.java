package app.ui.listeners;

import android.view.View;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.UploadActivity;

public final class DeleteDraftClickListener implements View.OnClickListener {

    public final UploadActivity activity;

    public DeleteDraftClickListener(UploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        g.n.b.e.m.b dialogBuilder = new g.n.b.e.m.b(activity);
        dialogBuilder.h(R.string.confirmation_delete_draft);
        dialogBuilder.i(R.string.cancel_button, DialogCancelListener.INSTANCE);
        // Only the yes button deletes. Cancel uses the shared listener and does nothing else.
        dialogBuilder.j(R.string.yes_button, new DeleteDraftConfirmListener(activity));
        dialogBuilder.g();
    }

}
