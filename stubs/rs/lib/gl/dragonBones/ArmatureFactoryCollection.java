// Stand-in for the maker's DragonBones glue: the armature factories of a set of skeletons, by name.
package rs.lib.gl.dragonBones;

import java.util.LinkedHashMap;
import java.util.Map;

import rs.lib.gl.sprite.SpriteTree;

public class ArmatureFactoryCollection {
    private final Map<String, ArmatureFactory> factories = new LinkedHashMap<>();
    private SpriteTree spriteTree;

    public void addFactory(ArmatureFactory factory) {
        factories.put(factory.getName(), factory);
        if (spriteTree != null) factory.setSpriteTree(spriteTree);
    }

    /** The factory of that skeleton, or null. */
    public ArmatureFactory getFactory(String name) {
        return factories.get(name);
    }

    /** Gives every factory the sprite tree its armatures take their textures from. */
    public void attachSpriteTree(SpriteTree spriteTree) {
        this.spriteTree = spriteTree;
        for (ArmatureFactory factory : factories.values()) factory.setSpriteTree(spriteTree);
    }

    public SpriteTree getSpriteTree() { return spriteTree; }
}
