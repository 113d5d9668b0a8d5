/*
 * Robolectric tests of the about screen's language and account entries. The `entry` helper opens
 * the screen, checks the list order and clicks a row. `locales`, `checked` and `localeAfter` build
 * on it to drive the language dialog. The locale is saved in Prefs under "app_locale". The account
 * tests confirm the action against the stub server and compare its user count before and after.
 */
package com.solbevo.clipindia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.pixplicity.easyprefs.library.Prefs;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.api.ApiService;
import server.StubServer;

public class AboutChildFragmentTest extends AppTest {
    /**
     * Only `entry` sets this field, so a test reads it after going through `checked`,
     * `localeAfter` or `accountAction`; before that it is null.
     */
    private MainActivity main;

    /**
     * Opens the about screen and clicks its entry at position; returns the dialog the entry shows.
     */
    private AlertDialog entry(int position) throws Exception {
        main = main();
        ListView list = open(main, R.id.about, null).requireView().findViewById(R.id.about_list);
        // Checking that row 1 is the account action also fixes row 0 as the language entry, which
        // `locales` opens with `entry(0)`.
        assertEquals(main.getString(R.string.account_action_label), list.getItemAtPosition(1));
        list.performItemClick(null, position, 0);
        // The dialog is read from Robolectric's record of the last shown dialog, so the clicked
        // entry must have shown an AlertDialog for this cast to hold.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The language dialog, with saved (if any) as the saved locale.
     */
    private ListView locales(String saved) throws Exception {
        if (saved != null) {
            // The locale is saved before the entry is clicked, so the dialog sees it when it is
            // built. With null nothing is written and the dialog falls back to its default.
            Prefs.putString("app_locale", saved);
        }
        return entry(0).getListView();
    }

    private String checked(String saved) throws Exception {
        ListView locales = locales(saved);
        // Maps the single-choice check back to its label. For example, a saved "ta" checks the
        // Tamil row and returns "தமிழ்".
        return locales.getItemAtPosition(locales.getCheckedItemPosition()).toString();
    }

    private String localeAfter(String saved, int pick, int button) throws Exception {
        ListView locales = locales(saved);
        // A negative pick skips the row click, so the button acts on whatever row the dialog
        // checked at first.
        if (pick >= 0) {
            locales.performItemClick(null, pick, 0);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the main-looper work posted by the button, such as saving, reconfiguring or
        // starting the browser, before Prefs is read.
        shadowOf(Looper.getMainLooper()).idle();
        return Prefs.getString("app_locale", null);
    }

    @Test
    public void listsTheLanguagesWithTheSavedOneChecked() throws Exception {
        // Nothing saved yet: Marathi, the default.
        assertEquals("मराठी", checked(null));
        screenshot(main, "about");
        screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "about_language");
        assertEquals("தமிழ்", checked("ta"));
        // A code the list lacks: the first entry.
        assertEquals("English", checked("fr"));
    }

    @Test
    public void applyingANewLanguageSavesAndAppliesItAndOpensTheAboutPage() throws Exception {
        // Row 1 is Hindi, so applying it saves "hi". The next two lines check that both the
        // activity's and the application's resources switched to it.
        assertEquals("hi", localeAfter(null, 1, DialogInterface.BUTTON_POSITIVE));
        assertEquals("hi", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("hi", main.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // This also consumes the started intent, so a later call returns only activities started
        // after it.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8088/links/about", browser.getDataString());
    }

    @Test
    public void cancelOrTheSameLanguageChangesNothing() throws Exception {
        // Cancel after a pick, apply without a pick, apply the saved one.
        for (int[] click : new int[][] {{1, DialogInterface.BUTTON_NEGATIVE}, {-1, DialogInterface.BUTTON_POSITIVE}, {3, DialogInterface.BUTTON_POSITIVE}}) {
            assertEquals("gu", localeAfter("gu", click[0], click[1]));
            // No about page opens in any of the three cases, and Prefs still holds "gu".
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // The "gu" written straight to Prefs is never applied by these clicks, so the resources
        // keep English.
        assertEquals("en", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * Confirms the account action; it shows the progress HUD until the server has answered.
     */
    private void accountAction() throws Exception {
        AlertDialog confirm = entry(1);
        screenshot(confirm.getWindow().getDecorView(), "about_account_action");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirm click's posted work run, so the progress HUD is on screen before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // A different dialog shows that the HUD replaced the confirm dialog as the latest one.
        assertNotSame(confirm, progress);
        // Waiting until the HUD closes means the server's answer and its toast have arrived before
        // the caller asserts.
        idleUntil(() -> !progress.isShowing());
    }

    @Test
    public void accountActionDeletesTheAccountAndSignsOut() throws Exception {
        signIn();
        // The count is taken after signing in, so the deletion shows as exactly one fewer user.
        int users = StubServer.store.withArray("users").size();
        accountAction();
        assertEquals(main.getString(R.string.account_action_done), ShadowToast.getTextOfLatestToast());
        assertEquals(users - 1, StubServer.store.withArray("users").size());
        // The server's token map and the local "server_token" pref are both cleared, and the
        // session reports signed out.
        assertFalse(StubServer.store.with("tokens").has("demo-token"));
        assertNull(Prefs.getString("server_token", null));
        assertFalse(main.session.isLoggedIn());
        // The others' lists load without the account
        assertEquals(0, MainApplication.component.get(ApiService.class).getFollowers(3, 1).execute().body().data.size());
    }

    @Test
    public void accountActionReportsTheServersRefusal() throws Exception {
        // Without `signIn` the server refuses with "Unauthenticated." and its user list keeps its
        // size.
        int users = StubServer.store.withArray("users").size();
        accountAction();
        assertEquals("Unauthenticated.", ShadowToast.getTextOfLatestToast());
        assertEquals(users, StubServer.store.withArray("users").size());
    }
}
