/*
 * Sets up hashtag and mention completion on a MultiAutoCompleteTextView. Both public methods go
 * through autocomplete, which keeps one Suggestions adapter per view and adds its sign to that
 * adapter's prefixes, so calling both leaves the prefixes "#@". The tokenizer takes the
 * whitespace-delimited word around the cursor as the token. The adapter's filter asks the server's
 * autocomplete endpoint about words that start with a registered sign and fills the dropdown with
 * the answer.
 */
package app.common.helpers;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.MultiAutoCompleteTextView;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.data.models.Wrappers;

import java.io.IOException;
import java.util.List;

import app.data.api.ApiService;
import retrofit2.Response;

/**
 * Helpers of the app's screens.
 */
public final class Helpers {

    /**
     * Suggests, for a word typed in the input (a MultiAutoCompleteTextView) that starts with '#', the
     * hashtags the server knows that start so.
     */
    public static void setupHashtagAutocomplete(Context context, EditText input) {
        autocomplete(context, input, '#');
    }

    /**
     * The same for '@' and usernames.
     */
    public static void setupMentionAutocomplete(Context context, EditText input) {
        autocomplete(context, input, '@');
    }

    private static void autocomplete(Context context, EditText input, char prefix) {
        // Any other kind of EditText throws ClassCastException here.
        MultiAutoCompleteTextView view = (MultiAutoCompleteTextView) input;
        // Reusing the adapter already set lets a second call add its sign instead of replacing the
        // first.
        Suggestions suggestions = view.getAdapter() instanceof Suggestions ? (Suggestions) view.getAdapter() : new Suggestions(context);
        suggestions.prefixes += prefix;
        view.setAdapter(suggestions);
        // The dropdown filters only once the word has two characters or more, such as "#a".
        view.setThreshold(2);
        view.setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {
            // A word stands between spaces
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                // Walks back from the cursor to just after the previous whitespace, or to 0.
                while (cursor > 0 && !Character.isWhitespace(text.charAt(cursor - 1))) {
                    cursor--;
                }
                return cursor;
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                // Walks forward to the next whitespace, or to the end of the text.
                while (cursor < text.length() && !Character.isWhitespace(text.charAt(cursor))) {
                    cursor++;
                }
                return cursor;
            }

            @Override
            public CharSequence terminateToken(CharSequence text) {
                // A chosen suggestion gets a trailing space, so typing goes on with a new word.
                return text + " ";
            }
        });
    }

    private static final class Suggestions extends ArrayAdapter<String> {
        String prefixes = "";

        Suggestions(Context context) {
            super(context, android.R.layout.simple_dropdown_item_1line);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence word) {
                    FilterResults results = new FilterResults();
                    // Filter runs performFiltering on a worker thread, so the blocking execute
                    // stays off the UI thread. A word whose first character is not a registered
                    // sign leaves values null.
                    if (word != null && prefixes.indexOf(word.charAt(0)) >= 0) {
                        try {
                            Response<Wrappers.Single<List<String>>> response = MainApplication.component.get(ApiService.class).getAutocomplete(word.toString()).execute();
                            // An error status gives null, and so does an IOException, which leaves
                            // values unset.
                            results.values = response.isSuccessful() ? response.body().data : null;
                        } catch (IOException ignored) {
                        }
                    }
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence word, FilterResults results) {
                    // publishResults runs on the UI thread. Clearing first means a null result
                    // empties the dropdown.
                    clear();
                    if (results.values != null) {
                        addAll((List<String>) results.values);
                    }
                }
            };
        }
    }
}
