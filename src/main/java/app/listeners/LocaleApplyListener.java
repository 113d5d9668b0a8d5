package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.pixplicity.easyprefs.library.Prefs;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;
import com.solbevo.clipindia.fragments.AboutChildFragment;

import java.util.Locale;

/**
 * A class to handle applying a new locale when in the about fragment.
 */
public final class LocaleApplyListener implements DialogInterface.OnClickListener {
    /**
     * The fragment where the current locale is being changed.
     */
    public final AboutChildFragment fragment;
    /**
     * The locale that was saved when the dialog was opened.
     */
    public final String locale;

    /**
     * Initializes a new instance of this class using the specified parameters.
     *
     * @param fragment The fragment where the current locale is being changed.
     * @param locale   The locale that was saved when the dialog was opened.
     */
    public LocaleApplyListener(final AboutChildFragment fragment, final String locale) {
        this.fragment = fragment;
        this.locale = locale;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final AboutChildFragment fragment = this.fragment;
        dialog.dismiss();

        // TextUtils.equals treats two nulls as equal, so nothing happens unless the pick differs
        // from the code captured when the dialog opened.
        if (fragment.selectedLocale != null && !TextUtils.equals(fragment.selectedLocale, locale)) {
            Prefs.putString("app_locale", fragment.selectedLocale);
            final Context context = fragment.requireContext();

            // The code is read back under the same key rather than taken from the selection. A
            // missing or empty value skips the configuration update, but the about page still
            // opens.
            final String locale = PreferenceManager.getDefaultSharedPreferences(context).getString("app_locale", null);
            if (!TextUtils.isEmpty(locale)) {
                final Locale newLocale = new Locale(locale);
                Locale.setDefault(newLocale);
                final Configuration configuration = new Configuration();
                configuration.setLocale(newLocale);
                // The layout direction follows the new locale, so right-to-left locales mirror the
                // layout.
                configuration.setLayoutDirection(newLocale);
                final Resources resources = context.getResources();
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());

                // The application context has its own Resources, so it is updated as well. The
                // check skips a second update when both contexts are the same object.
                if (context != context.getApplicationContext()) {
                    final Resources appResources = context.getApplicationContext().getResources();
                    appResources.updateConfiguration(configuration, appResources.getDisplayMetrics());
                }
            }

            final Uri uri = Uri.parse(fragment.getString(R.string.server_url))
                .buildUpon()
                .path("links/about")
                .build();
            ((MainActivity) fragment.requireActivity()).openUrl(null, uri);
        }
    }
}
