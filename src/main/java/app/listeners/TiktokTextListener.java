/*
 * Stores the profile form's TikTok text in the view model; it is sent as the tiktok part on save
 * unless it is null.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class TiktokTextListener extends ProfileTextListener {
    public TiktokTextListener(EditProfileFragment fragment) {
        super(fragment);
    }

    @Override
    void set(String text) {
        fragment.viewModel.tiktok = text;
    }
}
