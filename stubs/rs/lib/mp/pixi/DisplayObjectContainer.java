// Stand-in for the maker's drawing engine: a display node with ordered children.
package rs.lib.mp.pixi;

import java.util.ArrayList;
import java.util.List;

public class DisplayObjectContainer extends DisplayObject {
    private final List<DisplayObject> children = new ArrayList<>();

    public List<DisplayObject> getChildren() { return children; }

    public void addChild(DisplayObject child) {
        addChildAt(child, children.size());
    }

    public void addChildAt(DisplayObject child, int index) {
        if (child.getParent() != null) child.getParent().removeChild(child);
        children.add(Math.max(0, Math.min(index, children.size())), child);
        child.setParent(this);
        if (getStage() != null) notifyStage(child, true);
    }

    public void removeChild(DisplayObject child) {
        if (!children.contains(child)) return;
        boolean onStage = getStage() != null;
        children.remove(child);
        child.setParent(null);
        if (onStage) notifyStage(child, false);
    }

    /** Tells a subtree that it joined or left the stage: parents before their children. */
    private static void notifyStage(DisplayObject dob, boolean added) {
        if (added) dob.dispatchStageAdded();
        else dob.dispatchStageRemoved();
        if (dob instanceof DisplayObjectContainer) {
            for (DisplayObject child : new ArrayList<>(((DisplayObjectContainer) dob).children)) notifyStage(child, added);
        }
    }

    public void removeChildren() {
        for (DisplayObject child : new ArrayList<>(children)) removeChild(child);
    }

    /** A direct child of that name, else the first one found deeper down, else null. */
    public DisplayObject getChildByName(String name) {
        for (DisplayObject child : children) if (name.equals(child.getName())) return child;
        for (DisplayObject child : children) {
            if (child instanceof DisplayObjectContainer) {
                DisplayObject found = ((DisplayObjectContainer) child).getChildByName(name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Turns a point of the root's space into this node's space (rotation left aside). */
    public Point globalToLocal(Point global, Point out) {
        float px = global.x, py = global.y;
        List<DisplayObject> chain = new ArrayList<>();
        for (DisplayObject d = this; d != null; d = d.getParent()) chain.add(0, d);
        for (DisplayObject d : chain) {
            px = (px - d.getX()) / d.getScaleX();
            py = (py - d.getY()) / d.getScaleY();
        }
        out.x = px;
        out.y = py;
        return out;
    }

    /** Turns a point of this node's space into the root's space (rotation left aside). */
    public Point localToGlobal(Point local, Point out) {
        float px = local.x, py = local.y;
        for (DisplayObject d = this; d != null; d = d.getParent()) {
            px = px * d.getScaleX() + d.getX();
            py = py * d.getScaleY() + d.getY();
        }
        out.x = px;
        out.y = py;
        return out;
    }
}
