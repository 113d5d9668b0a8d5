package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.core.util.Consumer;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Keeps a form field's value in the view model in step with the field's text.
 */
public final class FieldTextWatcher implements TextWatcher {

    /**
     * It receives the whole text after every change, including changes made in code.
     */
    public final Consumer<String> field;

    public FieldTextWatcher(Consumer<String> field) {
        this.field = field;
    }

    /**
     * Watches the layout's text for the field, and gives back the layout.
     */
    public static TextInputLayout bind(TextInputLayout layout, Consumer<String> field) {
        // getEditText is called once, so the layout must already hold its edit text.
        layout.getEditText().addTextChangedListener(new FieldTextWatcher(field));
        return layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // toString copies the text, because the Editable changes with later edits.
        field.accept(s.toString());
    }
}
