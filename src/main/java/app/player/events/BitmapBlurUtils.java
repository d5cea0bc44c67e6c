/*
 * Produces a blurred drawable from a bitmap by shrinking it and then running a separable box blur
 * on its pixel array. blur drives boxBlur, whose transposed output lets the same row routine blur
 * columns when width and height are swapped between calls.
 */
package app.player.events;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapBlurUtils {

    /**
     * A blurred copy of the bitmap: scaled down by 4, then a box blur of the radius run across and
     * down twice.
     */
    public static Drawable blur(Bitmap source, Context context, int radius) {
        // Scaling first cuts the work by 16 and widens the blur's effect in the final image. For
        // example, 400 by 300 becomes 100 by 75, and max(1, ...) keeps a 3-pixel side at 1 instead
        // of 0.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 4),
                Math.max(1, source.getHeight() / 4), true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, w, h, radius);
            // After this pair the array is back in w-by-h row order, which createBitmap needs. Two
            // rounds of box blur give a smoother, tent-shaped falloff.
            pixels = boxBlur(pixels, h, w, radius);
        }
        Bitmap result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(context.getResources(), result);
    }

    /**
     * Averages each row over 2 * radius + 1 pixels and writes the result transposed, so a second
     * call blurs the columns.
     */
    public static int[] boxBlur(int[] in, int w, int h, int radius) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside it. For
                // example, radius 2 at x 0 averages pixels 0 to 2 with n equal to 3. A radius of 0
                // just copies each pixel.
                for (int i = Math.max(0, x - radius); i <= Math.min(w - 1, x + radius); i++, n++) {
                    int p = in[y * w + i];
                    // The unsigned shift fills with zeros, so alpha stays in 0 to 255 even though
                    // the packed int is negative for opaque pixels.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                out[x * h + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
