/*
 * A house part set up from its path and width that adds no rooms.
 */
package app.station;

import yo.lib.gl.town.house.SimpleHousePart;

public final class EmptyHousePart extends SimpleHousePart {
    public EmptyHousePart(String path, float vectorWidth) {
        super(path, vectorWidth);
    }

    @Override
    protected void doAddRooms() {
    }
}
