// Stand-in for the maker's drawing engine: a flag on a pole (plain: the pole and cloth are drawn as
// placeholders from the vector geometry; the cloth does not wave).
package yo.lib.gl.effects.flag;

import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.pixi.Sprite;
import yo.lib.gl.stage.landscape.LandscapePart;

public class FlagPart extends LandscapePart {
    public float vectorTopY, vectorHeight, vectorX, vectorY;
    private int stockColor = 0xFFFFFF;
    private float vectorStockWidth = 1f;
    private float pastelAlpha;

    public FlagPart(String path, float distance) {
        super(path);
        myDistance = distance;
    }

    public void setStockColor(int color) { stockColor = color; }
    public void setVectorStockWidth(float width) { vectorStockWidth = width; }
    public void setPastelAlpha(float alpha) { pastelAlpha = alpha; }

    @Override
    protected DisplayObjectContainer doCreateContent() {
        float s = getVectorScale();
        DisplayObjectContainer c = new DisplayObjectContainer();
        c.setX(vectorX * s);
        c.setY(vectorY * s);
        c.addChild(shape("stock", 0xFF000000 | stockColor, 0, vectorTopY, vectorStockWidth, -vectorTopY, s));
        c.addChild(shape("cloth", 0xFFCC3333, vectorStockWidth, vectorTopY, vectorHeight * 1.5f, vectorHeight * 0.6f, s));
        return c;
    }

    private static DisplayObject shape(String name, int color, float x, float y, float w, float h, float s) {
        Sprite sprite = new Sprite();
        sprite.setName(name);
        sprite.setX(x * s);
        sprite.setY(y * s);
        sprite.placeholderShape = DisplayObject.SHAPE_RECT;
        sprite.placeholderColor = color;
        sprite.placeholderWidth = w * s;
        sprite.placeholderHeight = h * s;
        return sprite;
    }
}
