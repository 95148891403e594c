/*
 * Holds a static helper that scales a bitmap into a box.
 */
package app.util;

import android.graphics.Bitmap;

public final class BitmapUtils {
    /**
     * Scales the bitmap down to fit inside width x height, keeping its aspect ratio.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        // The smaller axis factor makes both sides fit: 400x200 into 100x100 gives ratio 0.25 and
        // a 100x50 result. A bitmap smaller than the box is enlarged. Each side is kept at least 1
        // pixel, so 1000x1 gives 100x1.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
