// Stand-in for the maker's DragonBones glue: loads the requested skeletons, each from the data file
// `<assetsDir>/<name>.json` in the app's assets; result is the collection once all have loaded.
package rs.lib.gl.dragonBones;

import org.json.JSONObject;

import rs.lib.gl.sprite.SpriteTreeLoadTask;
import rs.lib.mp.task.Task;

public class ArmatureFactoryCollectionLoadTask extends Task {
    private final String assetsDir;
    private String[] names = new String[0];
    private float scale = 1f;
    private ArmatureFactoryCollection result;

    public ArmatureFactoryCollectionLoadTask(String assetsDir) {
        this.assetsDir = assetsDir;
    }

    public void requestArmatureFactories(String[] names, float scale) {
        this.names = names;
        this.scale = scale;
    }

    public ArmatureFactoryCollection getResult() { return result; }

    @Override
    protected void doStart() {
        ArmatureFactoryCollection collection = new ArmatureFactoryCollection();
        try {
            for (String name : names) {
                JSONObject skeleton = new JSONObject(SpriteTreeLoadTask.readAsset(assetsDir + "/" + name + ".json"));
                collection.addFactory(new ArmatureFactory(name, skeleton, scale));
            }
        } catch (Exception e) {
            errorFinish(e);
            return;
        }
        result = collection;
        done();
    }
}
