/*
 * Copies the text of each after-change event from the caption field into the upload view model's
 * caption, so the model holds the latest text delivered.
 */
package app.ui.listeners;

import android.text.Editable;

import com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent;
import com.solbevo.clipindia.activities.UploadActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class CaptionTextListener implements Consumer<TextViewAfterTextChangeEvent> {

    public final UploadActivity activity;

    public CaptionTextListener(UploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(TextViewAfterTextChangeEvent event) {
        Editable text = event.getEditable();
        // A null editable stores null rather than an empty string, so readers of caption must
        // allow for null.
        activity.viewModel.caption = text != null ? text.toString() : null;
    }

}
