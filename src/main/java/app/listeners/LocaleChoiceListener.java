/*
 * Stores the locale code at the tapped position in the fragment's selectedLocale. Because which
 * indexes localeCodes, the array has to follow the dialog's item order.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solbevo.clipindia.fragments.AboutChildFragment;

/**
 * Keeps the locale picked in the language dialog until it is applied.
 */
public final class LocaleChoiceListener implements DialogInterface.OnClickListener {
    public final AboutChildFragment fragment;
    public final String[] localeCodes;

    public LocaleChoiceListener(AboutChildFragment fragment, String[] localeCodes) {
        this.fragment = fragment;
        this.localeCodes = localeCodes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.selectedLocale = localeCodes[which];
    }
}
