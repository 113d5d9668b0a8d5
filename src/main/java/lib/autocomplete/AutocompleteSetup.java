package lib.autocomplete;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.data.models.Wrappers;

import java.util.List;

import app.data.api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * As a word is typed after '#' or '@', lists the server's hashtags or usernames that begin with it; the
 * one picked takes the word's place.
 */
public final class AutocompleteSetup {

    public static void enableAutocomplete(Context context, EditText editText) {
        attach(context, editText, '#');
    }

    public static void enableSuggestions(Context context, EditText editText) {
        attach(context, editText, '@');
    }

    private static void attach(Context context, EditText editText, char prefix) {
        ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAnchorView(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                int end = editText.getSelectionEnd();
                int start = end;
                while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
                    start--;
                }
                popup.dismiss();
                String word = text.subSequence(start, end).toString();
                if (word.length() < 2 || word.charAt(0) != prefix) {
                    return;
                }
                int at = start;
                MainApplication.component.get(ApiService.class).autocomplete(word, 1).enqueue(new Callback<Wrappers.Paginated<String>>() {
                    @Override
                    public void onResponse(Call<Wrappers.Paginated<String>> call, Response<Wrappers.Paginated<String>> response) {
                        List<String> words = response.isSuccessful() ? response.body().data : null;
                        // Only while the word at the cursor is still the one asked about
                        if (words == null || words.isEmpty() || editText.getSelectionEnd() != at + word.length() || !text.toString().startsWith(word, at)) {
                            return;
                        }
                        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, words));
                        popup.setOnItemClickListener((parent, view, position, id) -> {
                            popup.dismiss();
                            text.replace(at, at + word.length(), prefix + words.get(position) + " ");
                        });
                        popup.show();
                    }

                    @Override
                    public void onFailure(Call<Wrappers.Paginated<String>> call, Throwable t) {
                    }
                });
            }
        });
    }
}
