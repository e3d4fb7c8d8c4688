// Stand-in for the maker's DragonBones glue: builds armatures of one skeleton. The skeleton data
// (JSON) describes each armature's display as a placeholder node in the sprite-tree format:
// {"name": ..., "armatures": {"Name": {"shape", "color", "x", "y", "w", "h", "children"}}}.
package rs.lib.gl.dragonBones;

import org.json.JSONObject;

import dragonBones.Armature;
import rs.lib.gl.sprite.SpriteTree;
import rs.lib.mp.pixi.DisplayObject;

public class ArmatureFactory {
    private final String name;
    private final SpriteTree armatures;
    private final float scale;
    private boolean includePivot;
    private SpriteTree spriteTree;

    public ArmatureFactory(String name, JSONObject skeleton, float scale) {
        this.name = name;
        this.scale = scale;
        JSONObject nodes = skeleton.optJSONObject("armatures");
        JSONObject data = new JSONObject();
        try {
            data.put("nodes", nodes != null ? nodes : new JSONObject());
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        armatures = new SpriteTree(data);
    }

    public String getName() { return name; }
    public float getScale() { return scale; }
    public boolean getIncludePivot() { return includePivot; }
    public void setIncludePivot(boolean includePivot) { this.includePivot = includePivot; }
    public SpriteTree getSpriteTree() { return spriteTree; }
    public void setSpriteTree(SpriteTree spriteTree) { this.spriteTree = spriteTree; }

    /** A new armature of that name, its display scaled by the factory's scale. */
    public Armature buildArmature(String armatureName) {
        if (!armatures.hasKey(armatureName)) {
            throw new IllegalArgumentException("No armature " + armatureName + " in skeleton " + name);
        }
        DisplayObject display = armatures.buildDobForKey(armatureName);
        display.setScaleX(display.getScaleX() * scale);
        display.setScaleY(display.getScaleY() * scale);
        return new Armature(armatureName, display);
    }
}
