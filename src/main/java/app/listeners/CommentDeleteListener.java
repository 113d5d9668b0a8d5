package app.listeners;

import android.content.DialogInterface;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.fragments.CommentsFragment;

import app.data.api.ApiService;

/**
 * Deletes a comment once its deletion is confirmed, behind a progress dialog; the comments load again
 * once the server has deleted it.
 */
public final class CommentDeleteListener implements DialogInterface.OnClickListener {
    public final CommentsFragment fragment;
    public final int id;

    public CommentDeleteListener(CommentsFragment fragment, int id) {
        this.fragment = fragment;
        this.id = id;
    }

    /**
     * Runs for the confirming button; id is the comment to delete.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Not cancellable, so the user waits for the server's answer.
        KProgressHUD progressDialog = new KProgressHUD(fragment.requireActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(fragment.getString(R.string.progress_title))
                .setCancellable(false)
                .show();
        // The dialog goes to the callback, which is left to close it.
        MainApplication.retrofit.create(ApiService.class).deleteComment(id).enqueue(new CommentsFollowCallback(fragment, progressDialog));
    }
}
