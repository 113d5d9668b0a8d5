/*
 * Deletes a message from the chat screen after a confirmation dialog, serving as both the click
 * listener and the request's callback. The dialog's yes button sends the delete, and cancel goes
 * to CancelDialogListener. On success a MessageEvent with the fragment's thread id is posted on
 * the default EventBus for any subscribed screen. An error reply or a failure posts nothing.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.models.Message;
import com.solbevo.clipindia.fragments.MessagesFragment;

import org.greenrobot.eventbus.EventBus;

import app.data.api.ApiService;
import app.events.MessageEvent;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deletes an own message once confirmed, then tells the chat screens.
 */
public final class MessageDeleteClickListener implements View.OnClickListener, Callback<ResponseBody> {
    public final MessagesFragment fragment;
    public final Message message;

    public MessageDeleteClickListener(MessagesFragment.MessagesAdapter adapter, Message message) {
        // Only the adapter's fragment is kept, not the adapter itself.
        this.fragment = adapter.fragment;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        new MaterialAlertDialogBuilder(fragment.requireContext()).setMessage(R.string.confirmation_delete_message)
                .setNegativeButton(R.string.cancel_button, CancelDialogListener.INSTANCE)
                .setPositiveButton(R.string.yes_button, (dialog, which) ->
                        MainApplication.retrofit.create(ApiService.class).deleteMessage(message.id).enqueue(this))
                .show();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            // The thread id is read from the fragment when the reply arrives, not when the click
            // happened.
            EventBus.getDefault().post(new MessageEvent(fragment.threadId));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }
}
