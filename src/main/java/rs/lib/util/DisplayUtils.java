package rs.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Screen helpers. */
public class DisplayUtils {
    /** The screen's full size in pixels, {width, height}, in its current orientation. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getSystemService may return null; the resources' metrics used then can be smaller than
        // the real screen when they leave out system bars.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }
}
