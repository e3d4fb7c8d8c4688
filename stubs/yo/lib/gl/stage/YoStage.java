// Stand-in for the maker's drawing engine: the stage, root of the display tree. It holds the stage
// model, loads a landscape (init, preload, attach, open, play), advances the ticker and passes
// special events and stage-model changes to the landscape. Size in pixels.
package yo.lib.gl.stage;

import java.util.List;

import engine.lib.graphics.display.font.FontStyle;
import rs.lib.mp.ErrorReporter;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.pixi.InteractionEvent;
import rs.lib.mp.task.Task;
import yo.lib.gl.stage.landscape.Landscape;
import yo.lib.gl.stage.model.YoStageModel;
import yo.lib.gl.stage.model.YoStageModelDelta;

public class YoStage extends DisplayObjectContainer {
    private final YoStageModel model = new YoStageModel();
    private float stageWidth, stageHeight;
    private Landscape landscape;
    private final Object renderer = new Object();
    private final TextureController textureController = new TextureController(this);
    /** The font of the stage's medium labels (a location's name on a board). */
    public FontStyle mediumFontStyle = new FontStyle(24f);

    public YoStage(float width, float height) {
        stageWidth = width;
        stageHeight = height;
        setName("stage");
        model.onChange.add(delta -> {
            if (landscape != null) landscape.stageModelChange(delta);
        });
    }

    public YoStageModel getModel() { return model; }
    public TextureController getTextureController() { return textureController; }

    @Override
    public boolean isStageRoot() { return true; }

    /**
     * A tap at (x, y) in stage pixels: the topmost visible display object whose placeholder shape
     * holds the point is found, and the tap goes to it or its nearest interactive ancestor
     * (DisplayObject.tap). Returns that object, or null when nothing interactive is under the
     * point.
     */
    public DisplayObject tap(float x, float y) {
        DisplayObject hit = hitTest(this, x, y);
        for (DisplayObject d = hit; d != null; d = d.getParent()) {
            if (d.isInteractive()) {
                InteractionEvent e = new InteractionEvent(InteractionEvent.TAP, x, y);
                e.target = d;
                d.tap(e);
                return d;
            }
        }
        return null;
    }

    /**
     * The topmost visible object under a point given in dob's parent space (rotation in radians).
     */
    private static DisplayObject hitTest(DisplayObject dob, float px, float py) {
        if (!dob.isVisible()) return null;
        float dx = px - dob.getX(), dy = py - dob.getY();
        double cos = Math.cos(-dob.getRotation()), sin = Math.sin(-dob.getRotation());
        float lx = (float) (dx * cos - dy * sin), ly = (float) (dx * sin + dy * cos);
        if (dob.getScaleX() == 0f || dob.getScaleY() == 0f) return null;
        lx /= dob.getScaleX();
        ly /= dob.getScaleY();
        if (dob instanceof DisplayObjectContainer) {
            List<DisplayObject> children = ((DisplayObjectContainer) dob).getChildren();
            for (int i = children.size() - 1; i >= 0; i--) {
                DisplayObject found = hitTest(children.get(i), lx, ly);
                if (found != null) return found;
            }
        }
        if (dob.placeholderShape == null) return null;
        float w = dob.placeholderWidth, h = dob.placeholderHeight;
        boolean inX = w >= 0 ? lx >= 0 && lx <= w : lx <= 0 && lx >= w;
        boolean inY = h >= 0 ? ly >= 0 && ly <= h : ly <= 0 && ly >= h;
        return inX && inY ? dob : null;
    }

    public Landscape getLandscape() { return landscape; }
    public Object getRenderer() { return renderer; }
    @Override public float getWidth() { return stageWidth; }
    @Override public float getHeight() { return stageHeight; }

    public void setSize(float width, float height) {
        stageWidth = width;
        stageHeight = height;
    }

    /** Replaces the landscape: the old one is disposed, the new one initialised and preloaded; it
     * is attached, opened and played once its preload task succeeds (a failed preload leaves it
     * unattached and reports the error). */
    public Task selectLandscape(final Landscape next) {
        if (landscape != null) landscape.dispose();
        landscape = next;
        next.init(this);
        Task preload = next.createPreloadTask();
        preload.onFinishSignal.add(e -> {
            if (landscape != next || next.isDisposed()) return;
            if (!preload.isSuccess()) {
                if (preload.getError() != null) ErrorReporter.report(preload.getError());
                return;
            }
            next.attach();
            next.open();
            next.stageModelChange(YoStageModelDelta.all());
            next.setPlay(true);
        });
        preload.start();
        return preload;
    }

    /** Advances time by deltaMs: the ticker's listeners run, then the landscape's parts update. */
    public void tick(long deltaMs) {
        model.getTicker().tick(deltaMs);
        if (landscape != null) landscape.update();
    }

    public boolean specialEvent(String id) {
        return landscape != null && landscape.specialEvent(id);
    }
}
