/*
 * Stand-in for the AwesomeQRCode library (not served here): the rendered picture.
 */
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;

public final class RenderResult {
    private final Bitmap bitmap;

    RenderResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
