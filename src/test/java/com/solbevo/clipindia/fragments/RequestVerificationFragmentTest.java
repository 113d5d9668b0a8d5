/*
 * Tests the verification request screen: a PDF is picked through a document picker answered by
 * hand, the business option is ticked, and the form is sent to the local stub server. After
 * sending, the test checks the toast, the record the server stored, and the return to home. A
 * second test checks that a request without a document is refused with nothing stored, and that
 * the header's back button closes the screen. The Documents provider and the shadow content
 * resolver together stand in for the phone's document storage, so the chosen file has a type and
 * bytes to send.
 */
package com.solbevo.clipindia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.material.textfield.TextInputLayout;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import server.StubServer;

public class RequestVerificationFragmentTest extends AppTest {

    /**
     * A document provider that holds PDFs.
     */
    public static class Documents extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    private static String label(RequestVerificationFragment fragment) {
        // Reads the file field's text, which tells whether a document was chosen.
        return ((TextInputLayout) fragment.requireView().findViewById(R.id.file)).getEditText().getText().toString();
    }

    @Test
    public void uploadsTheChosenDocumentAsABusiness() throws Exception {
        signIn();
        MainActivity main = main();
        RequestVerificationFragment fragment = (RequestVerificationFragment) open(main, R.id.request_verification, null);
        assertEquals("No document chosen", label(fragment));

        fragment.requireView().findViewById(R.id.browse).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://documents/id-card");
        // The provider and the stream are set up before the result is delivered, because the label
        // is checked right afterwards with no idling, so the fragment handles the result at once.
        Robolectric.setupContentProvider(Documents.class, "documents");
        // These 13 UTF-8 bytes, eight for "%PDF-1.4", one for the space and four for "card", give
        // the "size":13 expected in the stored record.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("%PDF-1.4 card".getBytes(StandardCharsets.UTF_8)));
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("PDF document chosen", label(fragment));

        fragment.requireView().findViewById(R.id.business).performClick();
        screenshot(main, "request_verification");
        fragment.requireView().findViewById(R.id.submit).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(main.getString(R.string.verification_sent), ShadowToast.getTextOfLatestToast());
        String stored = StubServer.store.withArray("verifications").get(0).toString();
        // Matches user 1, a document URL ending in a dash and the local file's name, the 13 bytes,
        // and business true. Passing stored as the message shows the actual record if the match
        // fails.
        assertTrue(stored, stored.matches("\\{\"user\":1,\"document\":\"http://\\S+-" + fragment.viewModel.file.getName() + "\",\"size\":13,\"business\":true}"));
        // A successful request goes back home.
        assertEquals(R.id.home, main.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void aRequestWithoutADocumentIsRefusedAndBackCloses() throws Exception {
        signIn();
        MainActivity main = main();
        RequestVerificationFragment fragment = (RequestVerificationFragment) open(main, R.id.request_verification, null);
        fragment.requireView().findViewById(R.id.submit).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("The document field is required.", ShadowToast.getTextOfLatestToast());
        // The refusal is a toast, and the server stores nothing.
        assertEquals(0, StubServer.store.withArray("verifications").size());

        fragment.requireView().findViewById(R.id.header_back).performClick();
        idleUntil(() -> main.getNavController().getCurrentDestination().getId() == R.id.home);
    }
}
