// Stand-in for the maker's town engine: a man's body, holding one armature per pose ("Walk",
// "Sit", ...); selectArmature makes one the current armature, shown in the man's "body" slot.
package yo.lib.gl.town.man;

import java.util.HashMap;
import java.util.Map;

import dragonBones.Armature;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.Sprite;

public class ManBody {
    private final Man man;
    private final Map<String, Armature> armatures = new HashMap<>();
    private Armature currentArmature;

    public ManBody(Man man) {
        this.man = man;
    }

    public Man getMan() { return man; }
    public Armature getCurrentArmature() { return currentArmature; }

    /** Makes the armature of that pose current (created on first use), replacing the shown one. */
    public Armature selectArmature(String name) {
        Armature armature = armatures.get(name);
        if (armature == null) {
            Sprite display = new Sprite();
            display.placeholderShape = DisplayObject.SHAPE_RECT;
            display.placeholderColor = man.getColor();
            display.placeholderWidth = 16f;
            display.placeholderHeight = "Sit".equals(name) ? 36f : 56f;
            display.setX(-8f);
            display.setY(-display.placeholderHeight);
            armature = new Armature(name, display);
            armatures.put(name, armature);
        }
        if (currentArmature != null && currentArmature != armature) currentArmature.getDisplay().dispose();
        currentArmature = armature;
        man.showArmature(armature);
        return armature;
    }
}
