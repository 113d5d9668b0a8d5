/*
 * Stand-in for Android Image Cropper's CropImage (not served here): its activity has an image picked and
 * crops the largest centred part of it in the aspect ratio asked, with only the members the app calls.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /**
     * The crop in the data that CropImageActivity answered with.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {
        private int aspectX;
        private int aspectY;

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public void start(Context context, Fragment fragment) {
            // The user gets no crop window to move or resize, as the library gives.
            fragment.startActivityForResult(new Intent(context, CropImageActivity.class)
                    .putExtra("aspectX", aspectX).putExtra("aspectY", aspectY), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * The cropped image's file.
         */
        public Uri getUri() {
            return uri;
        }
    }
}
