// Stand-in for the maker's graphics library: bitmap helpers.
package rs.core.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {
    /** The bitmap turned clockwise by the degrees; the same bitmap for 0. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }
}
