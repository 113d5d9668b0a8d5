/*
 * Checks the QR screens and the photo viewer in Robolectric: the shown QR code is read back with
 * zxing and compared to the expected link, and a scan is simulated through the scanner's decode.
 * The camera test shows that a scan only takes effect once the camera permission has been granted
 * and reported to the activity. The photo viewer tests cover both the success and the failure of
 * an image load, each time checking that the waiting dialog has closed. The back helper ends a
 * test only where the screen was opened from home.
 */
package com.solbevo.clipindia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solbevo.clipindia.AppTest;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QrCodesTest extends AppTest {

    /**
     * The text expected inside the QR code of user 1, who is the one signed in by signIn.
     */
    private static final String LINK = "http://127.0.0.1:8088/links/users?user=1&package=com.solbevo.clipindia";

    private static String decode(Bitmap bitmap) throws Exception {
        // One ARGB int per pixel; getPixels fills it row by row with a stride of one width, so for
        // example a 4 by 3 bitmap gives 12 ints with row 1 starting at index 4.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // RGBLuminanceSource turns the pixels to grey and HybridBinarizer to black and white.
        // QRCodeReader throws NotFoundException when no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static void back(MainActivity main) {
        main.findViewById(R.id.header_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back must return to home, so call this only where the screen was opened from there.
        assertEquals(R.id.home, main.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void myQrCodeHoldsMyLinkUnderMyPhotoAndName() throws Exception {
        signIn();
        MainActivity main = main();
        ShowQrFragment fragment = (ShowQrFragment) open(main, R.id.show_qr, null);
        // The name and username shown come from the signed-in user.
        assertEquals("Asha Rao", ((TextView) fragment.requireView().findViewById(R.id.name)).getText().toString());
        assertEquals("@asha", ((TextView) fragment.requireView().findViewById(R.id.username)).getText().toString());
        ImageView image = fragment.requireView().findViewById(R.id.image);
        assertEquals(LINK, decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
        SimpleDraweeView photo = fragment.requireView().findViewById(R.id.photo);
        // Waits for Fresco to put an image into the drawee's hierarchy, since the photo loads
        // after the view is built.
        idleUntil(() -> photo.getHierarchy().hasImage());
        screenshot(main, "show_qr");
        back(main);
    }

    @Test
    public void aUserWithoutAPhotoGetsThePlaceholder() throws Exception {
        signIn();
        MainActivity main = main();
        // Changes the signed-in user object in place before the screen is opened, so the screen
        // finds no photo.
        main.viewModel.user.getValue().photo = null;
        ShowQrFragment fragment = (ShowQrFragment) open(main, R.id.show_qr, null);
        SimpleDraweeView photo = fragment.requireView().findViewById(R.id.photo);
        idleUntil(() -> photo.getHierarchy().hasImage());
    }

    @Test
    public void aScannedLinkOpensItsScreenOnceTheCameraIsAllowed() throws Exception {
        signIn();
        MainActivity main = main();
        open(main, R.id.show_qr, null).requireView().findViewById(R.id.scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScanQrFragment fragment = (ScanQrFragment) shown(main);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Opening the scanner asks for the camera first.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Without the camera nothing is scanned.
        fragment.scanner.decode(LINK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.scan_qr, main.getNavController().getCurrentDestination().getId());
        screenshot(main, "scan_qr");

        // Granting in the shadow only changes what permission checks return. The call to
        // onRequestPermissionsResult is what tells the app about the result.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        fragment.scanner.decode(LINK);
        shadowOf(Looper.getMainLooper()).idle();
        // The scanned user link leads to that user's clips.
        assertEquals(R.id.user_clips, main.getNavController().getCurrentDestination().getId());
        // The user's clips
        ViewPager2 pager = main.findViewById(R.id.pager);
        // The clip list fills after the server answers, so its one clip is waited for.
        idleUntil(() -> pager.getAdapter().getItemCount() == 1);
        screenshot(main, "scanned_link");
    }

    private static Bundle photo(String url) {
        Bundle args = new Bundle();
        args.putString("title", "Asha Rao");
        // The viewer reads the url as a parcelable Uri, not as a string.
        args.putParcelable("url", Uri.parse(url));
        return args;
    }

    @Test
    public void thePhotoViewerShowsThePhotoWhileAHudWaits() throws Exception {
        MainActivity main = main();
        PhotoViewerFragment fragment = (PhotoViewerFragment) open(main, R.id.photo_viewer, photo("http://127.0.0.1:8088/media/photo.png"));
        // The waiting dialog is already showing when the screen opens, before the image has
        // loaded.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ImageView image = fragment.requireView().findViewById(R.id.photo);
        idleUntil(() -> image.getDrawable() != null);
        // Once the drawable is set, the dialog has closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The header title is the "title" argument.
        assertEquals("Asha Rao", ((TextView) main.findViewById(R.id.header_title)).getText().toString());
        screenshot(main, "photo_viewer");
        back(main);
    }

    @Test
    public void aPhotoThatCannotLoadGivesAToast() throws Exception {
        MainActivity main = main();
        open(main, R.id.photo_viewer, photo("http://127.0.0.1:8088/media/missing.png"));
        // The failed load ends in exactly one toast with the generic network error.
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(main.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
        // The dialog is closed on failure as well, so nothing is left waiting.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
