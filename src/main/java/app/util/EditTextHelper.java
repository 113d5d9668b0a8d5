package app.util;

import android.text.TextWatcher;
import android.widget.EditText;

public final class EditTextHelper {

    /**
     * Sets the text of an edit text without the watcher, if any, seeing the change.
     */
    public static void setText(EditText editText, String text, TextWatcher watcher) {
        // The watcher is taken off before the change, so the watcher misses only this change.
        editText.removeTextChangedListener(watcher);
        editText.setText(text);
        // With a null watcher, the text is set with nothing added back.
        if (watcher != null) {
            editText.addTextChangedListener(watcher);
        }
    }
}
