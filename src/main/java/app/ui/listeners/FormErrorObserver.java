/*
 * Shows a form's general error on one input layout: each change clears the error, then sets the
 * value stored under the "message" key if the map has one.
 */
package app.ui.listeners;

import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

public final class FormErrorObserver implements Observer<Map<String, String>> {

    public final TextInputLayout inputLayout;

    public FormErrorObserver(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public void onChanged(Map<String, String> formErrors) {
        // Clearing first means a null map, or a map without that key, leaves no earlier error on
        // screen.
        inputLayout.setError(null);
        if (formErrors != null && formErrors.containsKey("message")) {
            String message = formErrors.get("message");
            inputLayout.setError(message);
        }
    }

}
