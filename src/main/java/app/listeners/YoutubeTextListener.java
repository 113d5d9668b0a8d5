/*
 * Writes each YouTube text passed to set into the edit-profile view model's youtube field.
 */
package app.listeners;

import com.solbevo.clipindia.fragments.EditProfileFragment;

public final class YoutubeTextListener extends ProfileTextListener {
    public YoutubeTextListener(EditProfileFragment fragment) {
        super(fragment);
    }

    @Override
    void set(String text) {
        fragment.viewModel.youtube = text;
    }
}
