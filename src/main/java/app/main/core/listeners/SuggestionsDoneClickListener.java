/*
 * Finishes the suggestions activity on a click without setting a result.
 */
package app.main.core.listeners;

import android.view.View;

import com.solbevo.clipindia.activities.SuggestionsActivity;

/**
 * Leaves the suggestions screen.
 */
public final class SuggestionsDoneClickListener implements View.OnClickListener {
    public final SuggestionsActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    public SuggestionsDoneClickListener(SuggestionsActivity activity) {
        this.activity = activity;
    }
}
