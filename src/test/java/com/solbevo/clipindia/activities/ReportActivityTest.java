/*
 * Robolectric tests of ReportActivity opened for comment 7. One test sends a report with a reason
 * and a message and checks the exact record the stub server stored. The other shows a missing
 * message as a field error, then a refusal with no field errors as a toast, and checks that
 * closing the screen stores nothing. The screen stays open after each failure and finishes only on
 * success or close.
 */
package com.solbevo.clipindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class ReportActivityTest extends AppTest {

    /**
     * The report screen as a comment's report action starts it.
     */
    private static ReportActivity report() {
        // The id is put as an int, which is why the stored JSON holds subject_id 7 as a number,
        // not a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("subject_type", "comment").putExtra("subject_id", 7);
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    private static TextInputLayout message(ReportActivity report) {
        return report.findViewById(R.id.message);
    }

    @Test
    public void reportsACommentWithAReasonAndAMessage() throws Exception {
        signIn();
        ReportActivity report = report();
        ((Spinner) report.findViewById(R.id.reason)).setSelection(2);
        message(report).getEditText().setText("Insults another user.");
        screenshot(report, "report");
        report.findViewById(R.id.header_more).performClick();
        // Finishing is the screen's sign that the server accepted the report.
        idleUntil(report::isFinishing);
        // Compared as a string, so both the field order and the user id 1 taken from signIn are
        // part of the check.
        assertEquals("{\"user\":1,\"subject_type\":\"comment\",\"subject_id\":7,\"reason\":\"hate\",\"message\":\"Insults another user.\"}",
                StubServer.store.withArray("reports").get(0).toString());
    }

    @Test
    public void aMissingMessageIsShownOnItsFieldAndCloseSendsNothing() throws Exception {
        signIn();
        ReportActivity report = report();
        report.findViewById(R.id.header_more).performClick();
        idleUntil(() -> message(report).getError() != null);
        screenshot(report, "report_error");
        assertEquals("The message field is required.", message(report).getError().toString());
        assertFalse(report.isFinishing());

        // Refused with no field errors: the server's message shows.
        Prefs.putString("server_token", null);
        message(report).getEditText().setText("Spam.");
        report.findViewById(R.id.header_more).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Unauthenticated.", ShadowToast.getTextOfLatestToast());
        // The earlier field error is cleared when the new answer carries no field errors.
        assertTrue(message(report).getError() == null);

        report.findViewById(R.id.header_back).performClick();
        assertTrue(report.isFinishing());
        // Neither failed attempt left a report in the stub server's store.
        assertEquals(0, StubServer.store.withArray("reports").size());
    }
}
