// Stand-in for the maker's drawing engine: the stage, root of the display tree. It holds the stage
// model, loads a landscape (init, preload, attach, open, play), advances the ticker and passes
// special events and stage-model changes to the landscape. Size in pixels.
package yo.lib.gl.stage;

import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.task.Task;
import yo.lib.gl.stage.landscape.Landscape;
import yo.lib.gl.stage.model.YoStageModel;
import yo.lib.gl.stage.model.YoStageModelDelta;

public class YoStage extends DisplayObjectContainer {
    private final YoStageModel model = new YoStageModel();
    private float stageWidth, stageHeight;
    private Landscape landscape;
    private final Object renderer = new Object();

    public YoStage(float width, float height) {
        stageWidth = width;
        stageHeight = height;
        setName("stage");
        model.onChange.add(delta -> {
            if (landscape != null) landscape.stageModelChange(delta);
        });
    }

    public YoStageModel getModel() { return model; }
    public Landscape getLandscape() { return landscape; }
    public Object getRenderer() { return renderer; }
    @Override public float getWidth() { return stageWidth; }
    @Override public float getHeight() { return stageHeight; }

    public void setSize(float width, float height) {
        stageWidth = width;
        stageHeight = height;
    }

    /** Replaces the landscape: the old one is disposed, the new one initialised and preloaded; it
     * is attached, opened and played once its preload task finishes. */
    public Task selectLandscape(final Landscape next) {
        if (landscape != null) landscape.dispose();
        landscape = next;
        next.init(this);
        Task preload = next.createPreloadTask();
        preload.onFinishSignal.add(e -> {
            if (landscape != next || next.isDisposed()) return;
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
