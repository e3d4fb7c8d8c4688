/*
 * Robolectric tests that run the station landscape on a real YoStage, with a StageView on the same
 * stage for key input. setUp points RsSystemContext at the test application, gives the landscape a
 * station LandscapeInfo and requires selectLandscape to succeed, so each test starts with the
 * scene attached. Scene time moves only through stage.tick, which tickUntil drives in 100 ms
 * steps. Each test checks one behaviour: train alternation, keyed events, the turbine, the name
 * board, the house line's doors and a failing preload.
 */
package app.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import engine.lib.ui.text.TextField;
import rs.lib.RsSystemContext;
import rs.lib.mp.ErrorReporter;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.pixi.Point;
import yo.lib.gl.stage.StageView;
import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.LandscapeInfo;
import yo.lib.gl.town.bench.BenchSeat;
import yo.lib.gl.town.house.Door;
import yo.lib.gl.town.man.Man;
import yo.lib.gl.town.man.ManRouteScript;
import yo.lib.gl.town.street.StreetDoorLocation;
import yo.lib.gl.town.street.StreetLocation;
import yo.lib.gl.town.train.GoodsVan;
import yo.lib.gl.town.train.SemiCarriage;
import yo.lib.gl.town.train.SteamerLocomotive;
import yo.lib.gl.town.train.Train;
import yo.lib.gl.town.vehicle.VehicleStateChangeEvent;
import yo.lib.gl.town.waitarea.WaitArea;
import yo.lib.model.location.LocationInfo;

/** The station scene as the stage runs it: built, preloaded, attached, ticked, tapped. */
@RunWith(RobolectricTestRunner.class)
public class StationLandscapeTest {
    private final YoStage stage = new YoStage(1280f, 1400f);
    private final StationLandscape landscape = new StationLandscape();
    /**
     * The view wraps this same stage, so keys typed through it reach the scene.
     */
    private final StageView view = new StageView(RuntimeEnvironment.getApplication(), stage);

    @Before
    public void setUp() {
        RsSystemContext.geti().setContext(RuntimeEnvironment.getApplication());
        // The info must be set before selectLandscape, since the last test shows the preload
        // succeeds or fails by the info's id.
        landscape.info = new LandscapeInfo("station");
        assertTrue(stage.selectLandscape(landscape).isSuccess());
    }

    private DisplayObjectContainer node(String name) {
        return (DisplayObjectContainer) landscape.getContainer().getChildByName(name);
    }

    /** Types the key on the stage view; true when the stage answered it. */
    private boolean type(int keyCode) {
        return view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** Ticks in 100 ms steps until the condition holds (false after maxMs). */
    private boolean tickUntil(long maxMs, BooleanSupplier condition) {
        // The condition is checked before each tick, so one already true costs no time. E.g. with
        // maxMs 250 it is checked at 0, 100 and 200, then once more after the third tick, at 300
        // ms.
        for (long t = 0; t < maxMs; t += 100) {
            if (condition.getAsBoolean()) return true;
            stage.tick(100);
        }
        return condition.getAsBoolean();
    }

    private static List<Integer> recordStates(Train train) {
        List<Integer> states = new ArrayList<>();
        // Appends each state from the train's change events, in order, to a list the caller keeps
        // reading while the train runs.
        train.getOnStateChange().add(e -> states.add(((VehicleStateChangeEvent) e).getState()));
        return states;
    }

    private static List<Man> waitingMen(List<WaitArea> areas) {
        List<Man> men = new ArrayList<>();
        for (WaitArea area : areas) men.addAll(area.getMen());
        return men;
    }

    @Test
    public void scheduledTrainsStopLeaveAndAlternate() {
        List<Train> trains = new ArrayList<>();
        Map<Train, List<Integer>> states = new HashMap<>();
        Map<Train, List<DisplayObject>> vans = new HashMap<>();
        // Allows up to ten minutes of scene time. A train is recorded the first time it becomes
        // current, and its children are copied then so later changes don't alter the list.
        assertTrue(tickUntil(10 * 60_000L, () -> {
            Train t = landscape.trainsPart.getCurrentTrain();
            if (t != null && (trains.isEmpty() || trains.get(trains.size() - 1) != t)) {
                trains.add(t);
                states.put(t, recordStates(t));
                vans.put(t, new ArrayList<>(t.getContainer().getChildren()));
            }
            return trains.size() == 4;
        }));
        // Consecutive trains must differ in type.
        for (int i = 1; i < 4; i++) assertNotEquals(trains.get(i - 1).getType(), trains.get(i).getType());
        // after the first (which may start mid-scene) every train enters at the edge; a passenger
        // train stops
        Train passenger = "passenger".equals(trains.get(1).getType()) ? trains.get(1) : trains.get(2);
        List<Integer> s = states.get(passenger);
        // The passenger train must pass through states 3, 4 and 2 in that order; indexOf(3) >= 0
        // plus the two comparisons requires all three to appear.
        assertTrue(s.indexOf(3) >= 0 && s.indexOf(3) < s.indexOf(4) && s.indexOf(4) < s.indexOf(2));
        // Only the first three are checked as disposed, since the fourth is still current when the
        // loop stops.
        for (Train t : trains.subList(0, 3)) assertTrue(t.isDisposed() && states.get(t).contains(2));
        List<DisplayObject> p = vans.get(passenger);
        // Passenger train: a steamer locomotive followed by exactly three SemiCarriage vans.
        assertTrue(p.get(0) instanceof SteamerLocomotive && p.size() == 4);
        for (DisplayObject van : p.subList(1, 4)) assertTrue(van instanceof SemiCarriage);
        List<DisplayObject> g = vans.get("goods".equals(trains.get(1).getType()) ? trains.get(1) : trains.get(2));
        // Goods train: a locomotive and at least two vans, each with a non-null type.
        assertTrue(g.get(0) instanceof SteamerLocomotive && g.size() >= 3);
        for (DisplayObject van : g.subList(1, g.size())) assertNotNull(((GoodsVan) van).getType());
    }

    @Test
    public void eventQSpawnsTrainWhosePassengerStopRefreshesMenAndTheCockRestartsIt() {
        assertTrue(type(KeyEvent.KEYCODE_Q));
        // Q spawns a train whose type the scene picks; a second Q is sent if the first gives a
        // goods train, and passenger is then required.
        if ("goods".equals(landscape.trainsPart.getCurrentTrain().getType())) type(KeyEvent.KEYCODE_Q);
        Train train = landscape.trainsPart.getCurrentTrain();
        assertEquals("passenger", train.getType());
        StationStreetLife life = landscape.streetLife;
        List<Man> waiting = waitingMen(life.waitAreas);
        // Waits up to a minute for state 3. By then the men captured as waiting must be disposed
        // and the wait areas empty.
        assertTrue(tickUntil(60_000, () -> train.getState() == 3));
        for (Man man : waiting) assertTrue(man.isDisposed());
        assertTrue(waitingMen(life.waitAreas).isEmpty());
        int walkers = 0;
        for (Man man : life.getActors()) if (man.getScript() instanceof ManRouteScript) walkers++;
        // Walkers are actors running a ManRouteScript; their count must equal the current density
        // times 12 cast to int, e.g. density 0.5 gives 6.
        assertEquals((int) (life.getMenController().findCurrentDensity() * 12), walkers);

        DisplayObject cock = landscape.houseLine.getHouse1().getContentContainer().getChildByName("cock");
        // Converts the cock's position from its parent's space to stage coordinates so the tap
        // lands on it.
        Point p = cock.getParent().localToGlobal(new Point(cock.getX(), cock.getY()), new Point());
        assertNotNull(stage.tap(p.x, p.y));
        // The tap must put the train back in state 0 with a positive target speed.
        assertEquals(0, train.getState());
        assertTrue(train.getTargetVx() > 0);
    }

    @Test
    public void eventESeatsOnBench2UntilFullThenToastsNoVacantSeats() {
        List<BenchSeat> seats = landscape.streetLife.streetBenches.get(1).getSeats();
        assertTrue(type(KeyEvent.KEYCODE_E));
        assertTrue(type(KeyEvent.KEYCODE_E));
        // After two E events every seat of the second bench (index 1) holds a man who is not
        // disposed.
        for (BenchSeat seat : seats) assertTrue(seat.occupied && !seat.man.isDisposed());
        // Toasts go through the main looper, so it is idled before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(type(KeyEvent.KEYCODE_E));
        shadowOf(Looper.getMainLooper()).idle();
        // A third E with the bench full must toast this exact text.
        assertEquals("Bench - no vacant seats", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventWClearsAndRefillsWaitAreas() {
        List<WaitArea> areas = landscape.streetLife.waitAreas;
        List<Man> before = waitingMen(areas);
        // Wait areas start full: the waiting men equal the two capacities summed.
        assertEquals(areas.get(0).getCapacity() + areas.get(1).getCapacity(), before.size());
        assertTrue(type(KeyEvent.KEYCODE_W));
        for (Man man : before) assertTrue(man.isDisposed());
        for (WaitArea area : areas) assertTrue(area.isFull());
        // W disposes every man who was waiting and refills both areas only with new men.
        for (Man man : waitingMen(areas)) assertFalse(before.contains(man));
    }

    @Test
    public void turbineTurnsWithWindSpeedAndTakesTheLight() {
        DisplayObject wheel = node("windTurbineBig").getChildByName("wheel");
        stage.getModel().setWindSpeed2d(3f);
        float start = wheel.getRotation();
        stage.tick(1000);
        // Expects 9 degrees after 1 s at wind 3, then −2 degrees after 0.5 s at wind −2, so the
        // turn follows the wind's sign. Rotation is compared in radians within 1e-4.
        assertEquals(9 * Math.PI / 180, wheel.getRotation() - start, 1e-4);
        stage.getModel().setWindSpeed2d(-2f);
        start = wheel.getRotation();
        stage.tick(500);
        assertEquals(-2 * Math.PI / 180, wheel.getRotation() - start, 1e-4);
        stage.getModel().getLight().setDarkness(1f);
        // Full darkness must tint the wheel, dropping the first color-transform entry below 1.
        assertTrue(wheel.getColorTransform()[0] < 1f);
    }

    @Test
    public void nameBoardShowsTheLocationNameOrQuestionMark() {
        TextField label = null;
        // The label is the last TextField child of the board.
        for (DisplayObject d : node("name_board").getChildren()) if (d instanceof TextField) label = (TextField) d;
        // A tick is needed before each check so the board picks up the current location.
        stage.tick(16);
        assertEquals("?", label.getText());
        stage.getModel().getLocation().setInfo(new LocationInfo("c1", "Springfield"));
        stage.tick(16);
        assertEquals("Springfield", label.getText());
        // A location whose name is null falls back to ?, as the board does when there is no
        // location at first.
        stage.getModel().getLocation().setInfo(new LocationInfo("c2", null));
        stage.tick(16);
        assertEquals("?", label.getText());
    }

    @Test
    public void houseLineDoorsAreTheStreetsDoorLocations() {
        HouseLine line = landscape.houseLine;
        DoorHousePart t = line.getTerminal();
        // Expected order: three houses, the terminal's three doors, then houses four and five.
        // Gate and entrance locations must list the same doors in that same order.
        List<Door> doors = Arrays.asList(line.getHouse1().door, line.getHouse2().door, line.getHouse3().door,
                t.firstDoor, t.secondDoor, t.thirdDoor, line.getHouse4().door, line.getHouse5().door);
        assertEquals(Arrays.asList("door1", "door2", "door3"), Arrays.asList(t.firstDoor.name, t.secondDoor.name, t.thirdDoor.name));
        // The terminal's second door opens into the room named w4.
        assertEquals("w4", t.secondDoor.room.name);
        List<Door> gates = new ArrayList<>(), entrances = new ArrayList<>();
        for (StreetLocation l : landscape.streetLife.getGateLocations()) gates.add(((StreetDoorLocation) l).door);
        for (StreetLocation l : landscape.streetLife.getEntranceLocations()) entrances.add(((StreetDoorLocation) l).door);
        assertEquals(doors, gates);
        assertEquals(doors, entrances);
        // The empty house must have no doors.
        assertTrue(line.getEmptyHouse().getHouse().getDoors().isEmpty());
    }

    @Test
    public void withoutTrainArtThePreloadFailsAndNothingIsAttached() {
        // A fresh landscape whose id has no train art: selection must fail and set
        // ErrorReporter.lastError, which is cleared first so a stale error can't pass. The
        // container must stay unattached.
        StationLandscape other = new StationLandscape();
        other.info = new LandscapeInfo("nowhere");
        ErrorReporter.lastError = null;
        assertFalse(stage.selectLandscape(other).isSuccess());
        assertNotNull(ErrorReporter.lastError);
        assertNull(other.getContainer().getParent());
    }
}
