// Stand-in for the maker's drawing engine: the stage's texture controller. Its landscape-share
// task loads the sprite tree that every landscape shares (smoke puffs, ...) from the assets'
// landscape/share.json; it runs on first request.
package yo.lib.gl.stage;

import rs.lib.gl.sprite.SpriteTreeLoadTask;
import rs.lib.gl.sprite.TextureSpriteTreeLoadTask;

public class TextureController {
    public static final String LANDSCAPE_SHARE_PATH = "landscape/share";
    private final YoStage stage;
    private SpriteTreeLoadTask landscapeShareTask;

    TextureController(YoStage stage) {
        this.stage = stage;
    }

    public SpriteTreeLoadTask getLandscapeShareTask() {
        if (landscapeShareTask == null) {
            landscapeShareTask = new TextureSpriteTreeLoadTask(stage.getRenderer(), LANDSCAPE_SHARE_PATH, true);
            landscapeShareTask.start();
        }
        return landscapeShareTask;
    }
}
