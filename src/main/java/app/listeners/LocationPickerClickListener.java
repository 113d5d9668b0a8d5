/*
 * Starts the full-screen place search for the profile form's location.
 */
package app.listeners;

import android.view.View;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.solbevo.clipindia.fragments.EditProfileFragment;

import java.util.Arrays;

/**
 * Opens the places search; the place picked comes back to the form (request 60605) with its name and
 * coordinates.
 */
public final class LocationPickerClickListener implements View.OnClickListener {
    public final EditProfileFragment fragment;

    public LocationPickerClickListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only the id, name and coordinates fields are requested. The fragment's result handler
        // has to check for this same request code to read the picked place.
        fragment.startActivityForResult(new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN,
                Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)).build(fragment.requireContext()), 60605);
    }
}
