package app.listeners;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.fragments.MessagesFragment;
import com.google.android.material.button.MaterialButton;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;

/**
 * A class to restore the emoji icon of a button.
 */
public final class EmojiIconCallback implements OnEmojiPopupDismissListener {
    /**
     * The button that users use to send an emoji.
     */
    public final MaterialButton button;
    /**
     * The fragment where the icon is set.
     */
    public final MessagesFragment fragment;

    /**
     * Initializes a new instance of this class using the specified parameters.
     *
     * @param fragment The fragment where the icon is set.
     * @param button   The button that users use to send an emoji.
     */
    public EmojiIconCallback(final MessagesFragment fragment, final MaterialButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onEmojiPopupDismiss() {
        final Fragment fragment = this.fragment;
        final MaterialButton button = this.button;
        // requireContext throws IllegalStateException if the fragment is no longer attached, so
        // this callback must fire while the fragment is attached.
        final Context context = fragment.requireContext();
        // Each time this callback fires, the button icon is reset to the outlined emoji drawable.
        button.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_outline_emoji_emotions_24));
    }
}
