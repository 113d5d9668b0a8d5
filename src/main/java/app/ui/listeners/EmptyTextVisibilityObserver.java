/*
 * Hides an input layout when the observed text is null or empty and shows it otherwise, so the
 * field appears only once there is text for it.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;

public final class EmptyTextVisibilityObserver implements Observer<String> {

    public final TextInputLayout inputLayout;

    public EmptyTextVisibilityObserver(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public void onChanged(String text) {
        inputLayout.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

}
