// Stand-in for the maker's town library: a house of a scene. At init it makes its House and lets
// the subclass add rooms and doors (doAddRooms); its content comes from the landscape's sprite
// tree.
package yo.lib.gl.town.house;

import yo.lib.gl.stage.landscape.LandscapePart;

public abstract class SimpleHousePart extends LandscapePart {
    protected House myHouse;

    public SimpleHousePart(String path, float distance) {
        super(path);
        myDistance = distance;
    }

    public House getHouse() { return myHouse; }

    @Override
    protected void doInit() {
        myHouse = new House(this);
        doAddRooms();
    }

    protected abstract void doAddRooms();
}
