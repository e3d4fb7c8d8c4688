// Stand-in for the maker's drawing engine: display helpers.
package rs.lib.pixi;

import rs.lib.mp.pixi.DisplayObject;

public class PixiUtil {
    /** Gives the display object a copy of the colour transform. */
    public static void applyColorTransform(DisplayObject dob, float[] colorTransform) {
        System.arraycopy(colorTransform, 0, dob.requestColorTransform(), 0, colorTransform.length);
        dob.applyColorTransform();
    }
}
