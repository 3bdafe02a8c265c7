package eu.dalmelor.imaging;

import android.graphics.Bitmap;
import android.graphics.Color;

import eu.dalmelor.imaging.errors.SelectionException;

/**
 * Cuts the part of an image that a mask marks.
 */
public final class BitmapCropper {

    private BitmapCropper() {
    }

    /**
     * Keeps the source pixels where the mask is painted (not fully transparent), cropped to the
     * bounding box of the painted pixels; the rest of the box is white.
     * @param source Image to crop
     * @param mask Selection of the same size as the source
     * @return New bitmap of the bounding box's size
     * @throws SelectionException when the mask has no painted pixel
     */
    public static Bitmap crop(final Bitmap source, final Bitmap mask) throws SelectionException {
        // The mask's size drives both loops, so the source must be at least as large or getPixels
        // throws.
        final int width = mask.getWidth(), height = mask.getHeight();
        final int[] maskPixels = new int[width * height];
        mask.getPixels(maskPixels, 0, width, 0, 0, width, height);

        // Starts as an empty box, with left past the right edge and right at -1, so the first
        // painted pixel sets all four bounds.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(maskPixels[y * width + x]) != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // right still at -1 means no mask pixel had a nonzero alpha.
        if (right < 0) {
            throw new SelectionException("nothing is selected");
        }

        // Bounds are inclusive: painted x from 3 to 7 gives w = 5.
        final int w = right - left + 1, h = bottom - top + 1;
        final int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, left, top, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The mask index steps by the full mask width, while the result index steps by the
                // box width w.
                if (Color.alpha(maskPixels[(top + y) * width + left + x]) == 0) {
                    pixels[y * w + x] = Color.WHITE;
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
