package app.listeners;

import android.content.DialogInterface;

import com.solbevo.clipindia.fragments.EditProfileFragment;
import com.theartofdev.edmodo.cropper.CropImage;

/**
 * The photo option chosen: pick a new photo and crop it square; the crop comes back to the form.
 */
public final class PhotoOptionChoiceListener implements DialogInterface.OnClickListener {
    public final EditProfileFragment fragment;

    public PhotoOptionChoiceListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every option does the same, so which is not read. The fragment starts the crop, so the
        // result comes back to the fragment.
        CropImage.activity().setAspectRatio(1, 1).start(fragment.requireContext(), fragment);
    }
}
