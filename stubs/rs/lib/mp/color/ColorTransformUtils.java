// Stand-in for the maker's drawing engine: colour transforms as float[8] {rMul, gMul, bMul, aMul,
// rAdd, gAdd, bAdd, aAdd} (multipliers 0..1, offsets 0..255).
package rs.lib.mp.color;

public class ColorTransformUtils {
    public static float[] createColorTransform() {
        return new float[] {1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f};
    }

    /** Multiplies the object's colours by the colour (white art takes it exactly); alpha kept. */
    public static void tint(float[] ct, int color) {
        set(ct, r(color) / 255f, g(color) / 255f, b(color) / 255f, 1f, 0f, 0f, 0f, 0f);
    }

    /** Paints every pixel of the object in the colour, keeping its shape and alpha. */
    public static void tintAll(float[] ct, int color) {
        setColor(ct, color, 1f);
    }

    /** Paints every pixel in the colour and multiplies alpha by the given alpha. */
    public static void setColor(float[] ct, int color, float alpha) {
        set(ct, 0f, 0f, 0f, alpha, r(color), g(color), b(color), 0f);
    }

    public static void setColor(float[] ct, int color) {
        setColor(ct, color, 1f);
    }

    /** result = a, then b applied on top (b(a(c))); result may be a or b. */
    public static void concat(float[] a, float[] b, float[] result) {
        float[] out = new float[8];
        for (int i = 0; i < 4; i++) {
            out[i] = a[i] * b[i];
            out[i + 4] = a[i + 4] * b[i] + b[i + 4];
        }
        System.arraycopy(out, 0, result, 0, 8);
    }

    /**
     * The colour of a lit or tinted part: the first transform seen through the second (as concat).
     */
    public static void mix(float[] a, float[] b, float[] result) {
        concat(a, b, result);
    }

    /** Applies the transform to an ARGB colour; the result is clamped to 0..255 per channel. */
    public static int apply(float[] ct, int argb) {
        if (ct == null) return argb;
        int a = clamp(((argb >>> 24) & 0xFF) * ct[3] + ct[7]);
        int r = clamp(r(argb) * ct[0] + ct[4]);
        int g = clamp(g(argb) * ct[1] + ct[5]);
        int b = clamp(b(argb) * ct[2] + ct[6]);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static void set(float[] ct, float rm, float gm, float bm, float am, float ra, float ga, float ba, float aa) {
        ct[0] = rm; ct[1] = gm; ct[2] = bm; ct[3] = am;
        ct[4] = ra; ct[5] = ga; ct[6] = ba; ct[7] = aa;
    }

    private static int r(int c) { return (c >> 16) & 0xFF; }
    private static int g(int c) { return (c >> 8) & 0xFF; }
    private static int b(int c) { return c & 0xFF; }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
