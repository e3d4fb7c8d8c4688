// Stand-in for the maker's drawing engine: a text label on the stage. Width and height are its
// unscaled size in font units (about 0.6 of the font size per character); the stage view draws it
// as its text.
package engine.lib.ui.text;

import engine.lib.graphics.display.font.FontStyle;
import rs.lib.mp.pixi.DisplayObject;

public class TextField extends DisplayObject {
    private final FontStyle fontStyle;
    private String text = "";
    private int color;
    private float strokeWidth;
    private int filtering;

    public TextField(FontStyle fontStyle) {
        this.fontStyle = fontStyle;
        placeholderShape = "text";
        placeholderHeight = fontStyle.getFontSize();
    }

    public String getText() { return text; }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        placeholderWidth = this.text.length() * fontStyle.getFontSize() * 0.6f;
    }

    public int getColor() { return color; }
    public void setColor(int color) {
        this.color = color;
        placeholderColor = 0xFF000000 | color;
    }
    public void setStrokeWidth(float strokeWidth) { this.strokeWidth = strokeWidth; }
    public int getFiltering() { return filtering; }
    public void setFiltering(int filtering) { this.filtering = filtering; }

    @Override public float getWidth() { return placeholderWidth; }
    @Override public float getHeight() { return placeholderHeight; }
}
