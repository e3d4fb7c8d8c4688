/*
 * Holds shared constants for goods vans: integer colors, string keys for van types, loads and tank
 * contents, and fixed drawing offsets as Points. Several names share a value: COLOR_BLACK and
 * COLOR_OIL are equal, COLOR_BROWN and COLOR_FLAT_CAR are equal, and LOAD_EMPTY and TANK_EMPTY are
 * the same string. Code that compares these values cannot tell those pairs apart.
 */
package yo.lib.gl.town.train;

import rs.lib.mp.pixi.Point;

public final class GoodsVanKt {
    public static final int COLOR_BARRELS = 9400647;
    public static final int COLOR_BLACK = 4604218;
    public static final int COLOR_BROWN = 7885888;
    public static final int COLOR_BROWN_CONTAINER = 6373435;
    public static final int COLOR_COAL = 2236962;
    public static final int COLOR_FLAT_CAR = 7885888;
    public static final int COLOR_MILK = 16777215;
    public static final int COLOR_OIL = 4604218;
    public static final int COLOR_SAND = 10914876;
    public static final int COLOR_SOFT_BLACK = 89478485;
    public static final int COLOR_WELL = 16768107;
    public static final int COLOR_WOOD = 14259783;
    public static final String LOAD_COAL = "coal";
    public static final String LOAD_EMPTY = "empty";
    public static final String LOAD_SAND = "sand";
    public static final String TANK_EMPTY = "empty";
    public static final String TANK_MILK = "milk";
    public static final String TANK_OIL = "oil";
    public static final String TANK_WELL = "well";
    public static final String TYPE_BARRELS = "barrels";
    public static final String TYPE_NTV = "ntv";
    public static final String TYPE_OPEN_CONTAINER = "container";
    public static final String TYPE_RANDOM = "random";
    public static final String TYPE_TANK = "tank";
    public static final String TYPE_WOOD = "wood";
    /**
     * These offsets are package-private, so only classes in this package read them. Most have a
     * negative y, while TANK_CENTER_POINT has two positive coordinates.
     */
    static final Point COAL_POINT = new Point(23.75f, -99.9f);
    static final Point SAND_POINT = new Point(23.7f, -97.55f);
    static final Point CONTAINER_POINT = new Point(10.55f, -86.05f);
    static final Point TANK_POINT = new Point(11.65f, -116.25f);
    static final Point TANK_CENTER_POINT = new Point(116.0f, 39.0f);
    static final Point FLAT_CAR_POINT = new Point(11.65f, -47.4f);
    static final Point FLAT_CAR_POLES_POINT = new Point(11.65f, -99.05f);
    static final Point WOOD_POINT = new Point(49.65f, -86.1f);
    static final Point BARRELS_POINT = new Point(21.55f, -73.45f);
    static final Point NTV_POINT = new Point(11.65f, -98.9f);
    /**
     * Boxed Integer values are used so the getter can hand the array to code that expects an
     * Integer array.
     */
    private static final Integer[] COLORS_NTV = {9854021, 6582870};

    /**
     * Returns the same array instance on every call, so a caller that writes into it changes the
     * colors every other caller sees.
     */
    public static final Integer[] getCOLORS_NTV() {
        return COLORS_NTV;
    }
}
