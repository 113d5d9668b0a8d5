package app.listeners;

import androidx.appcompat.app.AlertController;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.fragments.AboutChildFragment;

import java.util.Arrays;

/**
 * A class to handle click action on the language option.
 */
public final class LocaleDialogClickListener implements g.h.a.d.c {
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
    public void a() {
        final AboutChildFragment fragment = this.fragment;
        final int DEFAULT_ID = AboutChildFragment.DEFAULT_ID;
        final String locale = g.t.a.g_2.m("app_locale", "mr");
        final String[] locales = fragment.getResources().getStringArray(R.array.locale_codes);
        // A saved code that is not in locale_codes falls back to the first entry. For example,
        // indexOf returns -1, so checkedItem becomes 0.
        final int index = Arrays.asList(locales).indexOf(locale);
        final int checkedItem = index < 0 ? 0 : index;

        // The selection is cleared before each showing, so a pick from an earlier dialog does not
        // carry over.
        fragment.selectedLocale = null;
        final g.n.b.e.m.b builder = new g.n.b.e.m.b(fragment.requireContext());
        final AlertController.b titleParams = builder.a_4;
        titleParams.d = titleParams.a.getText(R.string.locale_label);
        final LocaleChoiceListener choiceListener = new LocaleChoiceListener(fragment, locales);
        final AlertController.b itemParams = builder.a_4;
        // locale_names must line up index for index with locale_codes. Both the checked item and
        // LocaleChoiceListener index into locale_codes.
        itemParams.m = itemParams.a.getResources().getTextArray(R.array.locale_names);
        final AlertController.b choiceParams = builder.a_4;
        choiceParams.o = choiceListener;
        choiceParams.q = checkedItem;
        choiceParams.p = true;
        builder.i(R.string.cancel_button, LocaleCancelListener.INSTANCE);
        // The code read at open time is captured here so that Apply can tell whether the choice
        // changed.
        builder.j(R.string.apply_button, new LocaleApplyListener(fragment, locale));
        builder.g();
    }
}
