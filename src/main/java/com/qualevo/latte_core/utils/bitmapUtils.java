/*
 * Converts between Bitmaps and Base64 text. Encoding compresses to JPEG at quality 100; decoding
 * turns the bytes back into a Bitmap.
 */
package com.qualevo.latte_core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class bitmapUtils {


    public static String bitmapToBase64(Bitmap bitmap) {

        // Stays null when the bitmap is null, so callers must handle a null result.
        String result = null;

        ByteArrayOutputStream baos = null;

        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect, so its bytes are still readable
                // here.
                byte[] bitmapBytes = baos.toByteArray();

                // DEFAULT keeps line breaks in this output, unlike the newline-stripped strings
                // built in SignUtils.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;

    }

    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        // Returns null when the bytes are not a decodable image; malformed Base64 makes decode
        // throw IllegalArgumentException instead.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

}
