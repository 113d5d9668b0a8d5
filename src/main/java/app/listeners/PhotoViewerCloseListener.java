package app.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.PhotoViewerFragment;

/**
 * A class to close the photo viewer when its back button is clicked.
 */
public final class PhotoViewerCloseListener implements View.OnClickListener {
    /**
     * The fragment hosting the photo viewer.
     */
    public final PhotoViewerFragment fragment;

    /**
     * Initializes a new instance of this class using the specified fragment.
     *
     * @param fragment The fragment hosting the photo viewer.
     */
    public PhotoViewerCloseListener(final PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Closing goes through MainActivity.goBack(), so the host must be a MainActivity, or the cast
     * throws ClassCastException.
     */
    @Override
    public void onClick(final View v) {
        ((MainActivity) fragment.requireActivity()).goBack();
    }
}
