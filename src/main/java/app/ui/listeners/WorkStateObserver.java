package app.ui.listeners;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.kaopiz.kprogresshud.KProgressHUD;

public final class WorkStateObserver implements Observer<WorkInfo> {

    public final KProgressHUD progressDialog;

    public WorkStateObserver(KProgressHUD progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onChanged(WorkInfo workInfo) {
        // Dismiss once the work has reached a final state
        boolean finished = workInfo.getState() == WorkInfo.State.CANCELLED || workInfo.getState() == WorkInfo.State.FAILED || workInfo.getState() == WorkInfo.State.SUCCEEDED;
        // ENQUEUED, RUNNING and BLOCKED leave the dialog up. Each final-state emission calls dismiss()
        // again.
        if (finished) {
            progressDialog.dismiss();
        }
    }

}
