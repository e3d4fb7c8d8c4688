// Stand-in for the maker's town library: preloads the town's actors for the stage's landscape: the
// actors' sprite tree (`<landscape assets dir>/town_actors.json`) and the men's skeletons
// (`town_actors_skeleton.json`), the tree attached to the skeletons' factories once both loaded.
package yo.lib.gl.town.street;

import rs.lib.gl.dragonBones.ArmatureFactoryCollection;
import rs.lib.gl.dragonBones.ArmatureFactoryCollectionLoadTask;
import rs.lib.gl.sprite.SpriteTree;
import rs.lib.gl.sprite.TextureSpriteTreeLoadTask;
import rs.lib.mp.task.CompositeTask;
import rs.lib.mp.task.TaskFinishEvent;
import yo.lib.gl.stage.YoStage;

public class ClassicTownActorsPreloadTask extends CompositeTask {
    public static final String SKELETON = "town_actors_skeleton";
    private final TextureSpriteTreeLoadTask spriteTreeTask;
    private final ArmatureFactoryCollectionLoadTask skeletonTask;

    public ClassicTownActorsPreloadTask(YoStage stage) {
        String dir = stage.getLandscape().getAssetsTextureDir();
        spriteTreeTask = new TextureSpriteTreeLoadTask(stage.getRenderer(), dir + "/town_actors", true);
        skeletonTask = new ArmatureFactoryCollectionLoadTask(dir);
        skeletonTask.requestArmatureFactories(new String[] {SKELETON}, 1f);
        add(spriteTreeTask);
        add(skeletonTask);
    }

    public SpriteTree getSpriteTree() { return spriteTreeTask.getSpriteTree(); }
    public ArmatureFactoryCollection getArmatureFactoryCollection() { return skeletonTask.getResult(); }

    @Override
    protected void doFinish(TaskFinishEvent e) {
        if (isSuccess()) skeletonTask.getResult().attachSpriteTree(getSpriteTree());
    }
}
