/*
 * Stand-in for Android Image Cropper's crop screen (not served here): has an image picked, crops the
 * largest centred part of it in the aspect ratio asked (all of it when none) and answers with the crop,
 * a JPEG file in the app's cache.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap image = BitmapFactory.decodeStream(in);
                if (image == null) {
                    throw new IOException("not an image");
                }
                int x = getIntent().getIntExtra("aspectX", 0);
                int y = getIntent().getIntExtra("aspectY", 0);
                int width = x > 0 && y > 0 ? Math.min(image.getWidth(), image.getHeight() * x / y) : image.getWidth();
                int height = x > 0 && y > 0 ? width * y / x : image.getHeight();
                Bitmap crop = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
                File file = File.createTempFile("cropped", ".jpg", getCacheDir());
                try (OutputStream out = new FileOutputStream(file)) {
                    crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (IOException e) {
                // cancelled: the image can't be read
            }
        }
        // An unreadable image ends as RESULT_CANCELED, where the library answers with its error
        // code 204 and the exception.
        finish();
    }
}
