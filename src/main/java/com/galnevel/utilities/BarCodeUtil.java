/*
 * Renders text as a barcode bitmap with ZXing, adding a UTF-8 character-set hint only when the
 * text has a character above 0xFF, and turns each set module into an opaque black pixel and each
 * clear one into opaque white.
 */
package com.galnevel.utilities;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class BarCodeUtil {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {

        // Null text and formats the writer rejects both return null instead of throwing; any other
        // encoding error still surfaces as WriterException.
        if(contents == null) {

            return null;
        }

        // For example "café" has no character above 0xFF and gets no hints, while "€" (0x20AC)
        // gets UTF-8.
        String encoding = guessAppropriateEncoding(contents);

        Map<EncodeHintType, Object> hints = null;

        if (encoding != null) {

            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);

            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        MultiFormatWriter writer = new MultiFormatWriter();

        BitMatrix result;

        try
        {
            result = writer.encode(contents, format, img_width, img_height, hints);

        }
        catch (IllegalArgumentException iaException)
        {
            // Unsupported format
            return null;
        }

        // The sizes come from the matrix, not from the arguments, and pixels are row-major: with
        // width 3, point (1,2) lands at index 7, matching the stride passed to setPixels.
        int width = result.getWidth();

        int height = result.getHeight();

        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++)
        {
            int offset = y * width;

            for (int x = 0; x < width; x++)
            {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    private static String guessAppropriateEncoding(CharSequence contents) {

        for (int i = 0; i < contents.length(); i++) {

            if (contents.charAt(i) > 0xFF) {

                return "UTF-8";
            }
        }

        return null;
    }
}
