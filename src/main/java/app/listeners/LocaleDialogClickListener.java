package app.listeners;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.danielstone.materialaboutlibrary.items.MaterialAboutItemOnClickAction;
import com.pixplicity.easyprefs.library.Prefs;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.fragments.AboutChildFragment;

import java.util.Arrays;

/**
 * A class to handle click action on the language option.
 */
public final class LocaleDialogClickListener implements MaterialAboutItemOnClickAction {
    /**
     * The fragment where the option is clicked.
     */
    public final AboutChildFragment fragment;

    /**
     * Initializes a new instance of this class using the specified fragment.
     *
     * @param fragment The fragment where the option is clicked.
     */
    public LocaleDialogClickListener(final AboutChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        final AboutChildFragment fragment = this.fragment;
        final String locale = Prefs.getString("app_locale", "mr");
        final String[] locales = fragment.getResources().getStringArray(R.array.locale_codes);
        // A saved code that is not in locale_codes falls back to the first entry. For example,
        // indexOf returns -1, so checkedItem becomes 0.
        final int index = Arrays.asList(locales).indexOf(locale);
        final int checkedItem = index < 0 ? 0 : index;

        // The selection is cleared before each showing, so a pick from an earlier dialog does not
        // carry over.
        fragment.selectedLocale = null;
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
        builder.setTitle(R.string.locale_label);
        final LocaleChoiceListener choiceListener = new LocaleChoiceListener(fragment, locales);
        // locale_names must line up index for index with locale_codes. Both the checked item and
        // LocaleChoiceListener index into locale_codes.
        builder.setSingleChoiceItems(R.array.locale_names, checkedItem, choiceListener);
        builder.setNegativeButton(R.string.cancel_button, CancelDialogListener.INSTANCE);
        // The code read at open time is captured here so that Apply can tell whether the choice
        // changed.
        builder.setPositiveButton(R.string.apply_button, new LocaleApplyListener(fragment, locale));
        builder.show();
    }
}
