/*
 * Stand-in for the AwesomeQRCode library (not served here): renders the option's content as a plain
 * QR code, encoded with zxing, dark squares on white inside a white border; only what the app calls.
 */
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.sumimakito.awesomeqr.option.RenderOption;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class AwesomeQrRenderer {
    private static final int BORDER = 20;

    public static RenderResult render(RenderOption option) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        // One bit a module
        BitMatrix modules = new QRCodeWriter().encode(option.getContent(), BarcodeFormat.QR_CODE, 0, 0, hints);
        Bitmap bitmap = Bitmap.createBitmap(option.getSize(), option.getSize(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint dark = new Paint();
        // Whole pixels a module; the border takes what is left over.
        int module = (option.getSize() - 2 * BORDER) / modules.getWidth();
        int border = (option.getSize() - module * modules.getWidth()) / 2;
        // A dark module is a square of patternScale times the module's width, at its centre.
        int inset = Math.round(module * (1 - option.getPatternScale()) / 2);
        for (int y = 0; y < modules.getHeight(); y++) {
            for (int x = 0; x < modules.getWidth(); x++) {
                if (modules.get(x, y)) {
                    canvas.drawRect(border + x * module + inset, border + y * module + inset,
                            border + (x + 1) * module - inset, border + (y + 1) * module - inset, dark);
                }
            }
        }
        return new RenderResult(bitmap);
    }
}
