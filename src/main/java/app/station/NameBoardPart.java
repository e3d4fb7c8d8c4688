/*
 * Draws the location name on a light-material board: doAttach creates a text label sized to the
 * vector scale and adds it to the content container, doDetach removes it, and doUpdate sets the
 * text, centres it and tints it. doUpdate uses the label made in doAttach, so it needs the part to
 * be attached.
 */
package app.station;

import rs.lib.mp.color.ColorTransformUtils;
import rs.lib.mp.pixi.DisplayObjectContainer;
import engine.lib.graphics.display.font.FontStyle;
import engine.lib.ui.text.TextField;
import yo.lib.gl.stage.landscape.parts.StaticObjectPart;
import yo.lib.gl.stage.model.YoStageModelDelta;
import yo.lib.model.location.LocationInfo;

public final class NameBoardPart extends StaticObjectPart {
    private TextField textLabel;
    /**
     * Scratch buffer refilled on every update with the stage's light transform for this part's
     * distance.
     */
    private float[] colorTransform = ColorTransformUtils.createColorTransform();
    private float textScale = 1.0F;

    public NameBoardPart(String path, float vectorWidth) {
        super(path, vectorWidth);
        setMaterial("light");
    }

    @Override
    protected void doAttach() {
        FontStyle mediumFontStyle = getYostage().mediumFontStyle;
        this.textLabel = new TextField(mediumFontStyle);
        float fontSize = mediumFontStyle.getFontSize();
        // The label is scaled so that the text appears 14 vector units high
        this.textScale = 14 * getVectorScale() / fontSize;
        this.textLabel.setScaleX(this.textScale);
        this.textLabel.setScaleY(this.textScale);
        this.textLabel.setFiltering(2);
        // Divided by the label scale so the stroke ends up 1.5 vector units wide once the label is
        // scaled.
        this.textLabel.setStrokeWidth((1.5F * getVectorScale()) / this.textScale);
        this.textLabel.setColor(7829367);
        DisplayObjectContainer contentContainer = this.getContentContainer();
        contentContainer.addChild(this.textLabel);
        super.doAttach();
    }

    @Override
    protected void doDetach() {
        DisplayObjectContainer contentContainer = this.getContentContainer();
        contentContainer.removeChild(this.textLabel);
        super.doDetach();
    }

    @Override
    protected void doStageModelChange(YoStageModelDelta delta) {
        super.doStageModelChange(delta);
    }

    @Override
    protected void doUpdate() {
        super.doUpdate();
        LocationInfo info = this.getStageModel().getLocation().getInfo();
        // Falls back to a question mark when there is no location info or it has no name.
        String name = "?";
        if (info != null) {
            String infoName = info.getName();
            if (infoName != null) {
                name = infoName;
            }
        }

        this.textLabel.setText(name);
        // Center the label on the board
        this.textLabel.setX((201.5F * this.getVectorScale()) / 2.0F - this.textLabel.getWidth() * this.textScale / 2.0F);
        this.textLabel.setY((18.95F * this.getVectorScale()) / 2.0F - this.textLabel.getHeight() * this.textScale / 2.0F);

        float[] labelTransform = this.textLabel.requestColorTransform();
        ColorTransformUtils.setColor(labelTransform, 7829367);
        // The fixed base colour is concatenated with the stage's light transform, so the text tint
        // follows the light at this part's distance.
        this.getStageModel().findColorTransform(this.colorTransform, this.getDistance(), "light");
        ColorTransformUtils.concat(labelTransform, this.colorTransform, labelTransform);
        this.textLabel.setColorTransform(labelTransform);
    }
}
