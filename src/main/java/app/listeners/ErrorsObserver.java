package app.listeners;

import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

/**
 * Shows the server's message for each field of the profile form on that field, and clears the others;
 * the coordinates' messages show on the location.
 */
public final class ErrorsObserver implements Observer<Map<String, String>> {
    private static final String[] FIELDS = {"location", "name", "username", "email", "phone", "bio", "redemptionAddress"};

    /**
     * The location, name, username, email, phone, bio and redemption address fields.
     */
    public final TextInputLayout[] layouts;

    public ErrorsObserver(TextInputLayout... layouts) {
        this.layouts = layouts;
    }

    /**
     * layouts must hold at least seven fields in FIELDS order, or indexing throws.
     */
    @Override
    public void onChanged(Map<String, String> errors) {
        for (int i = 0; i < FIELDS.length; i++) {
            // A missing key gives null, which clears that field's error.
            layouts[i].setError(errors.get(FIELDS[i]));
        }
        // Falls back to latitude, then longitude: {"longitude": "x"} shows x on the location
        // field.
        if (!errors.containsKey("location")) {
            layouts[0].setError(errors.containsKey("latitude") ? errors.get("latitude") : errors.get("longitude"));
        }
    }
}
