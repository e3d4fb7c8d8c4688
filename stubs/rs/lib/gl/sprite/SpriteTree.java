// Stand-in for the maker's drawing engine: a sprite tree. The art is missing: its data file (JSON
// in src/main/assets) names each display object, its children (the names the code looks up) and a
// plain placeholder: {"nodes": {"key": {"shape": "rect"|"oval", "color": "#RRGGBB", "x", "y", "w",
// "h", "visible", "alpha", "children": [{"name": ..., same fields}]}}}. A node with "children" (or
// "container": true) builds a DisplayObjectContainer, any other node a Sprite.
package rs.lib.gl.sprite;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.pixi.Sprite;

public class SpriteTree {
    private final JSONObject nodes;

    public SpriteTree(JSONObject data) {
        JSONObject n = data.optJSONObject("nodes");
        nodes = n != null ? n : new JSONObject();
    }

    public boolean hasKey(String key) {
        return nodes.has(key);
    }

    public DisplayObject buildDobForKey(String key) {
        JSONObject node = nodes.optJSONObject(key);
        if (node == null) throw new IllegalArgumentException("No sprite-tree node " + key);
        return build(key, node);
    }

    public DisplayObject buildDisplayObject(String key) {
        return buildDobForKey(key);
    }

    /** The frames of an animated key (the children of its node, or the node itself), built. */
    public List<DisplayObject> buildTexturesForKey(String key) {
        List<DisplayObject> frames = new ArrayList<>();
        DisplayObject dob = buildDobForKey(key);
        if (dob instanceof DisplayObjectContainer) {
            for (DisplayObject child : new ArrayList<>(((DisplayObjectContainer) dob).getChildren())) {
                child.dispose();
                frames.add(child);
            }
        }
        if (frames.isEmpty()) frames.add(dob);
        return frames;
    }

    private final SpriteByName spriteByName = new SpriteByName();

    /** The tree's named sprites (texture settings such as filtering). */
    public SpriteByName getSpriteByName() { return spriteByName; }

    public static class SpriteByName {
        private int filtering;

        public int getFiltering() { return filtering; }
        public void setFiltering(int filtering) { this.filtering = filtering; }
    }

    private static DisplayObject build(String name, JSONObject node) {
        JSONArray children = node.optJSONArray("children");
        DisplayObject dob = children != null || node.optBoolean("container")
                ? new DisplayObjectContainer() : new Sprite();
        dob.setName(node.optString("name", name));
        dob.setX((float) node.optDouble("x", 0));
        dob.setY((float) node.optDouble("y", 0));
        dob.setVisible(node.optBoolean("visible", true));
        dob.setAlpha((float) node.optDouble("alpha", 1));
        if (node.has("shape")) {
            dob.placeholderShape = node.optString("shape");
            dob.placeholderColor = Color.parseColor(node.optString("color", "#888888"));
            dob.placeholderWidth = (float) node.optDouble("w", 0);
            dob.placeholderHeight = (float) node.optDouble("h", 0);
        }
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.optJSONObject(i);
                ((DisplayObjectContainer) dob).addChild(build(child.optString("name"), child));
            }
        }
        return dob;
    }
}
