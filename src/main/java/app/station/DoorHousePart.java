/*
 * Builds a station house facade: the constructor attaches a clock, flowers, a name board, three
 * light-material boards and a flag, each at vector width 170, and doAddRooms creates four classic
 * living rooms and puts doors into three of them. The door fields stay null until doAddRooms has
 * run, so the getters return null before that. Each door gets open and close sounds, an enter
 * point scaled from vector coordinates, an enter radius and angle limits for its swing
 * controllers.
 */
package app.station;

import rs.lib.mp.pixi.Point;
import yo.lib.gl.effects.flag.FlagPart;
import yo.lib.gl.stage.landscape.parts.StaticObjectPart;
import yo.lib.gl.town.clock.ClockPart;
import yo.lib.gl.town.house.Door;
import yo.lib.gl.town.house.House;
import yo.lib.gl.town.house.Room;
import yo.lib.gl.town.house.RoomFactory;
import yo.lib.gl.town.house.SimpleHousePart;

public final class DoorHousePart extends SimpleHousePart {
    public Door firstDoor;
    public Door secondDoor;
    public Door thirdDoor;

    public DoorHousePart(String path, float vectorWidth) {
        super(path, vectorWidth);
        ClockPart clockPart = new ClockPart("clock", 170.0F);
        this.add(clockPart);
        StaticObjectPart flowersPart = new StaticObjectPart("flowers_center", 170.0F);
        this.add(flowersPart);
        NameBoardPart namePart = new NameBoardPart("name_board", 170.0F);
        this.add(namePart);
        StaticObjectPart board1 = new StaticObjectPart("board1", 170.0F);
        board1.setMaterial("light");
        this.add(board1);
        StaticObjectPart board2 = new StaticObjectPart("board2", 170.0F);
        board2.setMaterial("light");
        this.add(board2);
        StaticObjectPart board3 = new StaticObjectPart("board3", 170.0F);
        board3.setMaterial("light");
        this.add(board3);
        FlagPart flag = new FlagPart("flag", 170.0F);
        flag.setStockColor(13421772);
        flag.setVectorStockWidth(1.0F);
        flag.vectorTopY = -56.0F;
        flag.vectorHeight = 40.0F;
        flag.vectorX = 196.0F;
        flag.vectorY = 36.0F;
        flag.setPastelAlpha(0.4F);
        this.add(flag);
    }

    public final Door getFirstDoor() {
        return this.firstDoor;
    }

    public final Door getSecondDoor() {
        return this.secondDoor;
    }

    public final Door getThirdDoor() {
        return this.thirdDoor;
    }

    @Override
    protected void doAddRooms() {
        House house = this.myHouse;
        RoomFactory roomFactory = house.getRoomFactory();

        // Rooms are requested in the order w1 to w4; w2 gets no door and is not kept, so there are
        // only three doors.
        Room firstRoom = roomFactory.livingClassic("w1");
        this.firstDoor = new Door(firstRoom, "door1");
        this.firstDoor.openSoundName = "door_open-01";
        this.firstDoor.closeSoundName = "door_close-01";
        // The enter point is the vector position times the vector scale; with a scale of 0.5 it
        // becomes (226.5, 578). All three doors share the vector y of 1156.
        this.firstDoor.setEnterScreenPoint(new Point(453.0F * this.getVectorScale(), 1156.0F * this.getVectorScale()));
        this.firstDoor.enterRadius = 8;
        this.firstDoor.getController().setMaxAngle(120.0F);
        this.firstDoor.getController().setPivotAxis(1);
        firstRoom.addChild(this.firstDoor);

        roomFactory.livingClassic("w2");

        Room thirdRoom = roomFactory.livingClassic("w3");
        this.thirdDoor = new Door(thirdRoom, "door3");
        this.thirdDoor.openSoundName = "door_open-01";
        this.thirdDoor.closeSoundName = "door_close-01";
        this.thirdDoor.setEnterScreenPoint(new Point(753.0F * this.getVectorScale(), 1156.0F * this.getVectorScale()));
        this.thirdDoor.enterRadius = 8;
        this.thirdDoor.getController().setMaxAngle(120.0F);
        this.thirdDoor.getController().setPivotAxis(2);
        thirdRoom.addChild(this.thirdDoor);

        Room fourthRoom = roomFactory.livingClassic("w4");
        // The field named secondDoor belongs to room w4 and the door named door2, and it uses its
        // own sound pair.
        this.secondDoor = new Door(fourthRoom, "door2");
        this.secondDoor.openSoundName = "door_open-02";
        this.secondDoor.closeSoundName = "door_close-02";
        this.secondDoor.setEnterScreenPoint(new Point(660.0F * this.getVectorScale(), 1156.0F * this.getVectorScale()));
        // This door has a wider enter radius of 20, against 8 for the others, and limits both its
        // left and main controllers to 100 degrees instead of 120.
        this.secondDoor.enterRadius = 20;
        this.secondDoor.getLeftController().setMaxAngle(100.0F);
        this.secondDoor.getController().setMaxAngle(100.0F);
        this.secondDoor.getController().setPivotAxis(2);
        fourthRoom.addChild(this.secondDoor);
    }
}
