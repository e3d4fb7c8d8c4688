// Stand-in for the maker's drawing engine: a static object of a scene (its content comes from the
// landscape's sprite tree). It keeps its material, its snow flags (a child named "snow" shows when
// snowAlways, or when snowInWinter and the season book above it is in winter) and, when
// interactive, takes the stage's taps on its content (or on its hit rect, laid over the content as
// an invisible shape) and dispatches them to onTap. Its content takes the light's colour for its
// material.
package yo.lib.gl.stage.landscape.parts;

import rs.lib.base.geom.ScreenRect;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.event.Signal;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.InteractionEvent;
import rs.lib.mp.pixi.Sprite;
import yo.lib.gl.stage.landscape.LandscapePart;
import yo.lib.gl.stage.model.YoStageModelDelta;
import yo.lib.model.location.climate.SeasonMap;

public class StaticObjectPart extends LandscapePart {
    public final Signal<InteractionEvent> onTap = new Signal<>();
    public boolean interactive;
    /** The hit area in the content's own units, about its origin; null: the content's bounds. */
    public ScreenRect hitRect;
    public boolean snowAlways;
    public boolean snowInWinter;
    private String material;
    private final EventListener<InteractionEvent> tapForwarder = e -> onTap.dispatch(e);

    public StaticObjectPart(String path, float distance) {
        super(path);
        myDistance = distance;
    }

    public void setMaterial(String material) { this.material = material; }
    public Signal<InteractionEvent> getOnTap() { return onTap; }

    @Override
    protected void doAttach() {
        DisplayObject snow = getContentContainer().getChildByName("snow");
        if (snow != null) snow.setVisible(snowAlways || snowInWinter && SeasonMap.SEASON_WINTER.equals(findSeasonId()));
        if (!interactive) return;
        getContentContainer().setInteractive(true);
        getContentContainer().getOnTap().add(tapForwarder);
        if (hitRect == null) return;
        Sprite hitArea = new Sprite();
        hitArea.setName("hitArea");
        hitArea.setX(hitRect.x);
        hitArea.setY(hitRect.y);
        hitArea.setAlpha(0f);
        hitArea.placeholderShape = DisplayObject.SHAPE_RECT;
        hitArea.placeholderWidth = hitRect.width;
        hitArea.placeholderHeight = hitRect.height;
        getContentContainer().addChild(hitArea);
    }

    @Override
    protected void doDetach() {
        getContentContainer().getOnTap().remove(tapForwarder);
        DisplayObject hitArea = getContentContainer().getChildByName("hitArea");
        if (hitArea != null) hitArea.dispose();
    }

    /** The light's colour for the content, of its material ("light": things that give light). */
    @Override
    protected void doStageModelChange(YoStageModelDelta delta) {
        if (!delta.all && !delta.light) return;
        getStageModel().findColorTransform(getContentContainer().requestColorTransform(), getDistance(), material);
        getContentContainer().applyColorTransform();
    }

    private String findSeasonId() {
        for (LandscapePart p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof SpriteTreeSeasonBook) return ((SpriteTreeSeasonBook) p).getSeasonId();
        }
        return null;
    }
}
