// Stand-in for the maker's drawing engine: loads the sprite tree of a texture directory; the art is
// missing, so it reads the tree's data file `<path>.json` from the app's assets.
package rs.lib.gl.sprite;

import org.json.JSONObject;

public class TextureSpriteTreeLoadTask extends SpriteTreeLoadTask {
    private final Object renderer;
    private final String path;
    private final boolean loadTextures;

    public TextureSpriteTreeLoadTask(Object renderer, String path, boolean loadTextures) {
        this.renderer = renderer;
        this.path = path;
        this.loadTextures = loadTextures;
    }

    public String getPath() { return path; }
    public Object getRenderer() { return renderer; }

    @Override
    protected void doStart() {
        try {
            spriteTree = new SpriteTree(new JSONObject(readAsset(path + ".json")));
        } catch (Exception e) {
            errorFinish(e);
            return;
        }
        done();
    }
}
