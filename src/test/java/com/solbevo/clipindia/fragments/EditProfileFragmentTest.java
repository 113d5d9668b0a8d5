/*
 * Exercises editing the signed-in user's profile under Robolectric, with StubServer's store as the
 * record of what each save wrote. The static helpers read from and type into TextInputLayout
 * fields of whatever screen the main activity shows. stored() returns the first entry of the
 * store's users array, which is the user these tests sign in as. edit() must run before the other
 * helpers, since it signs in, opens the own profile, picks the edit action and waits for the form
 * to hold the user. The tests cover a full save, a cropped photo, the place and date pickers, and
 * the server's field errors.
 */
package com.solbevo.clipindia.fragments;

import static com.solbevo.clipindia.fragments.ProfileFragmentTest.find;
import static com.solbevo.clipindia.fragments.ProfileFragmentTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

public class EditProfileFragmentTest extends AppTest {

    static TextInputLayout field(MainActivity main, int id) {
        // find comes from ProfileFragmentTest. Because of the cast, every id passed here must
        // belong to a TextInputLayout.
        return (TextInputLayout) find(main, id);
    }

    static String value(MainActivity main, int id) {
        // getEditText returns null for a layout without an inner EditText, which would throw here.
        return field(main, id).getEditText().getText().toString();
    }

    static void type(MainActivity main, int id, String text) {
        field(main, id).getEditText().setText(text);
    }

    static JsonNode stored() {
        // Jackson's get returns null for an index past the end, so callers rely on the store
        // holding at least one user.
        return StubServer.store.withArray("users").get(0);
    }

    /**
     * The own profile's edit action, once the form holds the profile.
     */
    static MainActivity edit() throws Exception {
        signIn();
        MainActivity main = ProfileFragmentTest.profile(null);
        find(main, R.id.header_more).performClick();
        // The popup is reached through Robolectric's shadow, and its edit item is triggered
        // directly without drawing the menu.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.edit_profile, 0);
        // Waiting only for the fragment would read empty fields; a non-null user in the view model
        // shows that the form has been filled.
        idleUntil(() -> shown(main) instanceof EditProfileFragment && ((EditProfileFragment) shown(main)).viewModel.user.getValue() != null);
        settle();
        return main;
    }

    static void save(MainActivity main) throws Exception {
        // On the edit screen the header's more action is the save button, as the return to the
        // profile after it shows.
        find(main, R.id.header_more).performClick();
        settle();
    }

    @Test
    public void theEditActionFillsTheFormAndTheChangesAreSaved() throws Exception {
        MainActivity main = edit();
        screenshot(main, "edit_profile");
        assertEquals("Asha Rao", value(main, R.id.name));
        // The stored date 1995-08-14 is shown as 14/08/1995.
        assertEquals("14/08/1995", value(main, R.id.layoutDatePicker));
        assertEquals("https://instagram.com/asha", value(main, R.id.instagram));
        assertEquals("UPI ID", field(main, R.id.redemption_address).getHint().toString());

        type(main, R.id.name, "Asha R");
        type(main, R.id.username, "asha.r");
        type(main, R.id.facebook, "https://facebook.com/asha");
        // Clearing a link field drops that link, so the stored links afterwards hold only the one
        // that was typed.
        type(main, R.id.instagram, "");
        type(main, R.id.redemption_address, "9800000001");
        // The hint follows the selected redemption mode, and tapping another mode's view, found by
        // its tag, swaps the hint.
        find(main, R.id.redemption_modes).findViewWithTag("paytm").performClick();
        assertEquals("Paytm ID", field(main, R.id.redemption_address).getHint().toString());
        save(main);
        assertEquals(R.id.profile, main.getNavController().getCurrentDestination().getId());
        assertEquals("@asha.r", ProfileFragmentTest.text(main, R.id.header_title));
        // The whole stored user is compared as JSON text, so field order and every untouched
        // field, such as email and location, are part of the assertion.
        assertEquals("{\"id\":1,\"name\":\"Asha R\",\"username\":\"asha.r\",\"photo\":\"http://127.0.0.1:8088/media/photo.png\",\"verified\":true,"
                + "\"email\":\"asha@example.com\",\"phone\":\"+919800000001\",\"bio\":\"Dancer from #pune\",\"dob\":\"1995-08-14\",\"location\":\"Pune\","
                + "\"latitude\":18.52,\"longitude\":73.86,\"redemptionMode\":\"paytm\",\"redemptionAddress\":\"9800000001\","
                + "\"links\":[{\"type\":\"facebook\",\"url\":\"https://facebook.com/asha\"}]}", stored().toString());

        // edit() is called again because the save returned to the profile.
        main = edit();
        find(main, R.id.redemption_mode_none).performClick();
        // Choosing no mode hides the address field, and the save stores an empty mode.
        assertEquals(View.GONE, find(main, R.id.redemption_address).getVisibility());
        save(main);
        assertEquals("", stored().path("redemptionMode").asText());
    }

    @Test
    public void aCroppedPhotoAPickedPlaceAndDateAreSaved() throws Exception {
        MainActivity main = edit();
        EditProfileFragment fragment = (EditProfileFragment) shown(main);
        // The first item of the photo dialog starts the crop activity for a result.
        find(main, R.id.photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.theartofdev.edmodo.cropper.CropImageActivity", crop.intent.getComponent().getClassName());
        // A real 8 by 8 JPEG is written to the cache, so the URI in the crop result points at a
        // readable file.
        File photo = new File(main.getCacheDir(), "crop.jpg");
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF43A047);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult delivers the crop activity's reply to the screen as if the user had
        // cropped.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The location field's end icon starts the place picker, whose reply carries a name and a
        // LatLng under the keys name and latLng.
        field(main, R.id.location).findViewById(R.id.text_input_end_icon).performClick();
        ShadowActivity.IntentForResult place = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(place.intent, Activity.RESULT_OK,
                new Intent().putExtra("name", "Mumbai").putExtra("latLng", new LatLng(19.07, 72.87)));
        assertEquals("Mumbai", value(main, R.id.location));

        // A touch-up event, not a click, is what opens the date dialog on this field.
        find(main, R.id.datePicker).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 0 is January. The field then shows 5/1/2001 without
        // leading zeros, and the store gets 2001-01-05.
        dates.updateDate(2001, 0, 5);
        dates.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5/1/2001", value(main, R.id.layoutDatePicker));
        settle();
        screenshot(main, "edit_profile_photo");
        // photoPath holds the cropped local file until the save; the stored photo afterwards is a
        // media URL.
        assertEquals(photo.getPath(), fragment.viewModel.photoPath);

        save(main);
        JsonNode user = stored();
        // The regex accepts any run of non-space characters before -crop.jpg, because the name the
        // server gives the file is not fixed.
        assertTrue(user.toString(), user.path("photo").asText().matches("http://127.0.0.1:8088/media/\\S+-crop.jpg"));
        assertEquals("Mumbai 19.07 72.87 2001-01-05", user.path("location").asText() + " " + user.path("latitude") + " "
                + user.path("longitude") + " " + user.path("dob").asText());
    }

    @Test
    public void refusedFieldsShowTheServersMessagesAndCloseLeaves() throws Exception {
        MainActivity main = edit();
        // The server refuses this username as already taken.
        type(main, R.id.username, "vikram");
        save(main);
        assertEquals("The username has already been taken.", field(main, R.id.username).getError());
        type(main, R.id.username, "asha");
        // A name of one space is refused with the required-field message.
        type(main, R.id.name, " ");
        save(main);
        // The username error is cleared once that field is accepted, even though this save still
        // fails on the name.
        assertEquals(null, field(main, R.id.username).getError());
        assertEquals("The name field is required.", field(main, R.id.name).getError());
        screenshot(main, "edit_profile_errors");
        // Neither refused save changed the stored name.
        assertEquals("Asha Rao", stored().path("name").asText());

        find(main, R.id.header_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.profile, main.getNavController().getCurrentDestination().getId());
    }
}
