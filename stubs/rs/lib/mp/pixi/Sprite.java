// Stand-in for the maker's drawing engine: a textured display object; the texture is missing, its
// placeholder is drawn instead.
package rs.lib.mp.pixi;

public class Sprite extends DisplayObject {
}
