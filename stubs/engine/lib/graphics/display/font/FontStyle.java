// Stand-in for the maker's drawing engine: a font of stage text (its size in pixels).
package engine.lib.graphics.display.font;

public class FontStyle {
    private final float fontSize;

    public FontStyle(float fontSize) {
        this.fontSize = fontSize;
    }

    public float getFontSize() { return fontSize; }
}
