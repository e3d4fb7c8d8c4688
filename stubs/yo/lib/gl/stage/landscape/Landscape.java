// Stand-in for the maker's drawing engine: a scene. The stage calls init (doInit builds the view
// and the parts), runs createPreloadTask, then attach and open; play, special events and
// stage-model changes go to the part tree. Its display objects live in `container`; its sprite tree
// (the placeholder art, see SpriteTree; preloaded from `<getAssetsTextureDir()>/landscape.json`)
// gives the content of parts whose path it names.
package yo.lib.gl.stage.landscape;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rs.lib.gl.sprite.SpriteTree;
import rs.lib.gl.sprite.SpriteTreeLoadTask;
import rs.lib.mp.event.Signal;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.task.CompositeTask;
import rs.lib.mp.task.Task;
import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.model.YoStageModel;
import yo.lib.gl.stage.model.YoStageModelDelta;

public class Landscape {
    public LandscapeInfo info;
    public SpriteTree spriteTree;
    private YoStage yostage;
    private LandscapeView view;
    private LandPart land;
    private boolean play;
    private boolean disposed;
    private final LandscapePart root = new LandscapePart();
    private final DisplayObjectContainer container = new DisplayObjectContainer();
    /** Tells play changes to what is not a part (vehicles listen here). */
    public final Signal<Boolean> onPlayChange = new Signal<>();

    public YoStage getYostage() { return yostage; }
    public YoStageModel getStageModel() { return yostage.getModel(); }
    public LandscapeView getView() { return view; }
    public void setView(LandscapeView view) { this.view = view; }
    public LandPart getLand() { return land; }
    public LandscapePart getRootPart() { return root; }
    public DisplayObjectContainer getContainer() { return container; }
    public boolean isPlay() { return play; }
    public boolean isDisposed() { return disposed; }

    /** The assets folder of this landscape's textures (and of its sprite-tree files). */
    public String getAssetsTextureDir() {
        return "landscape/" + (info != null ? info.getId() : "default");
    }

    void addRootPart(LandscapePart part) {
        root.add(part);
    }

    void setLand(LandPart land) {
        this.land = land;
        root.add(land);
    }

    public void init(YoStage stage) {
        yostage = stage;
        container.setName("landscape");
        doInit();
        root.setLandscape(this);
    }

    /** The parts' preload tasks as one task. */
    public Task createPreloadTask() {
        final List<Task> tasks = new ArrayList<>();
        tasks.add(createSpriteTreeLoadTask());
        root.collectPreloadTasks(tasks);
        return new CompositeTask() {
            @Override
            protected void doInit() {
                for (Task t : tasks) add(t);
            }
        };
    }

    /**
     * Reads the sprite tree from `<assets texture dir>/landscape.json` (none when the app has no
     * such file).
     */
    private Task createSpriteTreeLoadTask() {
        return new Task() {
            @Override
            protected void doStart() {
                try {
                    if (spriteTree == null) spriteTree = new SpriteTree(new JSONObject(
                            SpriteTreeLoadTask.readAsset(getAssetsTextureDir() + "/landscape.json")));
                } catch (FileNotFoundException e) {
                    // a landscape without placeholder art: its parts make empty containers
                } catch (Exception e) {
                    errorFinish(e);
                    return;
                }
                done();
            }
        };
    }

    public void attach() {
        yostage.addChild(container);
        root.attach();
    }

    public void open() {
        root.opened();
    }

    public void update() {
        root.updateAll();
    }

    public void setPlay(boolean play) {
        if (this.play == play) return;
        this.play = play;
        doContentPlay(play);
        onPlayChange.dispatch(play);
    }

    public boolean specialEvent(String id) {
        return root.specialEvent(id);
    }

    public void stageModelChange(YoStageModelDelta delta) {
        root.stageModelChange(delta);
    }

    public void dispose() {
        if (disposed) return;
        disposed = true;
        doDispose();
        if (container.getParent() != null) container.getParent().removeChild(container);
    }

    DisplayObjectContainer buildContent(String path) {
        if (spriteTree != null && spriteTree.hasKey(path)) {
            DisplayObject dob = spriteTree.buildDobForKey(path);
            if (dob instanceof DisplayObjectContainer) return (DisplayObjectContainer) dob;
            DisplayObjectContainer box = new DisplayObjectContainer();
            box.addChild(dob);
            return box;
        }
        return new DisplayObjectContainer();
    }

    protected void doInit() {}
    protected void doContentPlay(boolean play) {
        root.playChange(play);
    }
    protected void doDispose() {
        root.dispose();
    }
}
