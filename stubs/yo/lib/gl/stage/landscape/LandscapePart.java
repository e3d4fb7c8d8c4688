// Stand-in for the maker's drawing engine: a node of a landscape's part tree. A part is created and
// added in its landscape's doInit; the stage then collects the parts' preload tasks, attaches the
// tree (each part finds or makes its content container: the child named `path` of its parent's
// container, or of the node named `parentPath`, made a colour-transform root so that the light of
// the parts above reaches their own art only), opens it, and passes on ticks' updates, special
// events, play changes and stage-model changes. Hooks: doInit, doCreatePreloadTask, doAttach,
// doOpened, doDetach, doUpdate, doPlay, doSpecialEvent, doStageModelChange, doDispose.
package yo.lib.gl.stage.landscape;

import java.util.ArrayList;
import java.util.List;

import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.task.Task;
import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.model.YoStageModel;
import yo.lib.gl.stage.model.YoStageModelDelta;

public class LandscapePart {
    protected final String path;
    protected final String parentPath;
    protected float myDistance = Float.NaN;
    private final List<LandscapePart> children = new ArrayList<>();
    private LandscapePart parent;
    private Landscape landscape;
    private DisplayObjectContainer contentContainer;
    private boolean attached;
    private boolean initialised;

    public LandscapePart() {
        this(null, null);
    }

    public LandscapePart(String path) {
        this(path, null);
    }

    public LandscapePart(String path, String parentPath) {
        this.path = path;
        this.parentPath = parentPath;
    }

    public String getPath() { return path; }
    public LandscapePart getParent() { return parent; }
    public List<LandscapePart> getChildren() { return children; }
    public boolean isAttached() { return attached; }

    public void add(LandscapePart part) {
        part.parent = this;
        children.add(part);
        if (landscape != null) part.setLandscape(landscape);
        if (attached) part.attach();
    }

    public void remove(LandscapePart part) {
        if (part.attached) part.detach();
        children.remove(part);
        part.parent = null;
    }

    void setLandscape(Landscape landscape) {
        this.landscape = landscape;
        if (!initialised) {
            initialised = true;
            doInit();
        }
        for (LandscapePart child : new ArrayList<>(children)) child.setLandscape(landscape);
    }

    public Landscape getLandscape() { return landscape; }
    public LandscapeView getView() { return landscape.getView(); }
    public YoStage getYostage() { return landscape == null ? null : landscape.getYostage(); }
    public YoStageModel getStageModel() { return landscape.getStageModel(); }
    public float getVectorScale() { return getView().getVectorScale(); }
    public boolean isPlay() { return landscape != null && landscape.isPlay(); }
    public DisplayObjectContainer getContentContainer() { return contentContainer; }

    /** The part's distance from the viewer in metres; NaN until set, then parts inherit it. */
    public float getDistance() {
        if (!Float.isNaN(myDistance)) return myDistance;
        return parent != null ? parent.getDistance() : Float.NaN;
    }

    public void setParallaxDistance(float distance) {
        myDistance = distance;
    }

    /** The preload tasks of this part and its children (null entries left out). */
    public void collectPreloadTasks(List<Task> out) {
        Task task = doCreatePreloadTask();
        if (task != null) out.add(task);
        for (LandscapePart child : children) child.collectPreloadTasks(out);
    }

    public void attach() {
        if (attached) return;
        contentContainer = resolveContainer();
        if (path != null) contentContainer.colorTransformRoot = true;
        attached = true;
        doAttach();
        for (LandscapePart child : new ArrayList<>(children)) child.attach();
    }

    public void detach() {
        if (!attached) return;
        for (LandscapePart child : new ArrayList<>(children)) child.detach();
        doDetach();
        attached = false;
    }

    public void opened() {
        doOpened();
        for (LandscapePart child : new ArrayList<>(children)) child.opened();
    }

    public void updateAll() {
        if (!attached) return;
        doUpdate();
        for (LandscapePart child : new ArrayList<>(children)) child.updateAll();
    }

    public void playChange(boolean play) {
        doPlay(play);
        for (LandscapePart child : new ArrayList<>(children)) child.playChange(play);
    }

    public boolean specialEvent(String id) {
        if (doSpecialEvent(id)) return true;
        for (LandscapePart child : new ArrayList<>(children)) if (child.specialEvent(id)) return true;
        return false;
    }

    public void stageModelChange(YoStageModelDelta delta) {
        if (!attached) return;
        doStageModelChange(delta);
        for (LandscapePart child : new ArrayList<>(children)) child.stageModelChange(delta);
    }

    public void dispose() {
        detach();
        for (LandscapePart child : new ArrayList<>(children)) child.dispose();
        doDispose();
    }

    private DisplayObjectContainer resolveContainer() {
        DisplayObjectContainer base = parent != null ? parent.getContentContainer() : landscape.getContainer();
        if (base == null) base = landscape.getContainer();
        if (parentPath != null) {
            DisplayObject p = landscape.getContainer().getChildByName(parentPath);
            if (p instanceof DisplayObjectContainer) base = (DisplayObjectContainer) p;
        }
        if (path == null) return base;
        DisplayObject found = base.getChildByName(path);
        if (found instanceof DisplayObjectContainer) return (DisplayObjectContainer) found;
        DisplayObjectContainer made = doCreateContent();
        made.setName(path);
        base.addChild(made);
        return made;
    }

    /**
     * The content made when the display tree has no node named `path`: built from the landscape's
     * sprite tree when it knows the name.
     */
    protected DisplayObjectContainer doCreateContent() {
        return landscape.buildContent(path);
    }

    protected void doInit() {}
    protected Task doCreatePreloadTask() { return null; }
    protected void doAttach() {}
    protected void doOpened() {}
    protected void doDetach() {}
    protected void doUpdate() {}
    protected void doPlay(boolean play) {}
    protected boolean doSpecialEvent(String id) { return false; }
    protected void doStageModelChange(YoStageModelDelta delta) {}
    protected void doDispose() {}
}
