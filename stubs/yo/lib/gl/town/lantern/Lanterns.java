// Stand-in for the maker's town library: a row of street lanterns starting x metres from the left
// (plain: drawn as placeholders 30 m apart; they do not swing in the wind model's wind).
package yo.lib.gl.town.lantern;

import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.Sprite;
import yo.lib.gl.stage.landscape.LandscapePart;
import yo.lib.gl.stage.util.DynamicWindModel;

public class Lanterns extends LandscapePart {
    public final int count;
    public final float x;
    public final DynamicWindModel windModel;

    public Lanterns(int count, float x, DynamicWindModel windModel) {
        super("lanterns");
        this.count = count;
        this.x = x;
        this.windModel = windModel;
    }

    @Override
    protected void doAttach() {
        float ppm = getView().getPixelsPerMeter();
        for (int i = 0; i < count; i++) {
            Sprite lantern = new Sprite();
            lantern.setName("lantern" + (i + 1));
            lantern.setX((x - 30 * i) * ppm);
            lantern.setY(1080 * getVectorScale());
            lantern.placeholderShape = DisplayObject.SHAPE_OVAL;
            lantern.placeholderColor = 0xFFFFE9A0;
            lantern.placeholderWidth = lantern.placeholderHeight = 8 * getVectorScale();
            getContentContainer().addChild(lantern);
        }
    }

    @Override
    protected void doDetach() {
        getContentContainer().removeChildren();
    }
}
