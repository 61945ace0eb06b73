/*
 * Turns an image file into JPEG bytes held in memory, first sampling it down in size and then
 * lowering quality.
 */
package epd.utils.image.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class PictureUtil {

    /**
     * The image file as JPEG bytes: decoded at a power-of-two sample size that brings its longer
     * side down to maxSide, then compressed with the quality lowered in steps of 10 until it fits
     * in maxBytes (or the quality reaches 10). A file that cannot be decoded gives an empty stream.
     */
    public static ByteArrayOutputStream getCompressedBitmap(String path, int maxSide, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000x3000 image with maxSide 1000 tries 4000, then 2000, then 1000, which is
        // not above the limit, so the sample size is 4. If the bounds could not be read, the sizes
        // are -1 and the size stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return out;
        }
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // At most ten encodings are made, at quality 100, 90 and so on down to 10. The stream is
        // reset each time so it holds only the last attempt, and the result can still exceed
        // maxBytes.
        while (out.size() > maxBytes && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The bytes are already in the stream, so the bitmap's pixels can be freed here.
        bitmap.recycle();
        return out;
    }
}
