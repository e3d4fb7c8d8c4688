// Stand-in for the maker's drawing engine: colour transforms as float[8] {rMul, gMul, bMul, aMul,
// rAdd, gAdd, bAdd, aAdd} (multipliers 0..1, offsets 0..255); every colour-transform name points here.
package rs.lib.mp.color;

public class ColorTransformUtils {
    public static float[] createColorTransform() {
        return new float[] {1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f};
    }
}
