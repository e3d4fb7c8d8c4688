/*
 * Exercises a goods train, its steam locomotive and its vans on a 1200×800 YoStage with a playing
 * landscape, loading the station sprite atlas and DragonBones skeletons from assets in setUp. The
 * train helper puts a locomotive and wood vans together, sets speed, direction and position,
 * records every state change into states, adds the train to a plain container on the stage and
 * starts it. runUntil then advances the stage in 20 ms ticks within a time budget. The tests cover
 * stopping at a precise x, braking and restarting by tap, leaving past the border, the timing of
 * boost steam, van loads and colours, and the lighting of carriage windows, the last one also by
 * rendering the stage into a bitmap.
 */
package yo.lib.gl.town.train;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rs.lib.RsSystemContext;
import rs.lib.gl.dragonBones.ArmatureFactoryCollectionLoadTask;
import rs.lib.gl.sprite.SpriteTree;
import rs.lib.gl.sprite.TextureSpriteTreeLoadTask;
import rs.lib.mp.color.ColorTransformUtils;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.pixi.Point;
import yo.lib.gl.effects.smoke.TrainSmoke;
import yo.lib.gl.stage.StageView;
import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.Landscape;
import yo.lib.gl.stage.landscape.LandscapePart;
import yo.lib.gl.stage.landscape.LandscapeView;
import yo.lib.gl.stage.landscape.parts.StaticObjectPart;
import yo.lib.gl.stage.model.YoStageModelDelta;
import yo.lib.gl.town.man.ClassicManFactory;
import yo.lib.gl.town.vehicle.VehicleStateChangeEvent;

@RunWith(RobolectricTestRunner.class)
public class TrainTest {
    private YoStage stage;
    private LandscapeView view;
    private SpriteTree tree;
    private ArmatureFactoryCollectionLoadTask skeletons;
    /**
     * A plain container that holds trains straight on the stage, outside any landscape part.
     */
    private final DisplayObjectContainer track = new DisplayObjectContainer();
    /**
     * Every state a train reports, in order, across one test.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        RsSystemContext.geti().setContext(RuntimeEnvironment.getApplication());
        stage = new YoStage(1200, 800);
        Landscape landscape = new Landscape();
        landscape.init(stage);
        view = new LandscapeView(landscape);
        landscape.setView(view);
        landscape.setPlay(true);
        stage.addChild(track);
        // The sprite tree is read right after start(), so the test relies on this load having
        // finished by the time start() returns.
        TextureSpriteTreeLoadTask load = new TextureSpriteTreeLoadTask(stage.getRenderer(), "landscape/station/train_collection", true);
        load.start();
        tree = load.getSpriteTree();
        skeletons = new ArmatureFactoryCollectionLoadTask("landscape/station");
        skeletons.requestArmatureFactories(new String[] {"train_collection_skeleton"}, 1f);
        skeletons.start();
    }

    private SteamerLocomotive loco() {
        // The locomotive is made of the Steamer2 sprite container, the SteamerEngine armature and
        // a newly made man.
        return new SteamerLocomotive(view, (DisplayObjectContainer) tree.buildDobForKey("Steamer2"),
                skeletons.getResult().getFactory("train_collection_skeleton").buildArmature("SteamerEngine"),
                new ClassicManFactory().createMan("new_man"));
    }

    private GoodsVan van(String type) {
        GoodsVan van = new GoodsVan(tree, view, tree.buildDobForKey("GoodsVan"));
        van.setType(type);
        return van;
    }

    /** A goods train on the stage at x, going left at 0.2 px/ms. */
    private Train train(float x, int vans) {
        Train train = new Train(view, "goods");
        train.attachVan(loco());
        for (int i = 0; i < vans; i++) train.attachVan(van("wood"));
        train.vx = train.preferredVx = 0.2f;
        train.setDirection(1);
        train.setX(x);
        train.setY(600);
        train.getOnStateChange().add(e -> states.add(((VehicleStateChangeEvent) e).getState()));
        track.addChild(train);
        train.start();
        return train;
    }

    private void runUntil(BooleanSupplier done, long maxMs) {
        // The condition is checked before each tick, so a condition that is already true costs no
        // time; the budget counts simulated milliseconds, not wall time.
        for (long t = 0; !done.getAsBoolean(); t += 20) {
            assertTrue("timed out", t < maxMs);
            stage.tick(20);
        }
    }

    private static int color(DisplayObject dob) {
        // Applies the object's colour transform to opaque white and drops the alpha, giving the
        // RGB tint; an object with no tint gives 0xFFFFFF.
        return ColorTransformUtils.apply(dob.getColorTransform(), 0xFFFFFFFF) & 0xFFFFFF;
    }

    @Test
    public void runsToThePreciseStopStandsIgnitesAndLeaves() {
        Train train = train(1000, 2);
        SteamerLocomotive loco = (SteamerLocomotive) train.getContainer().getChildren().get(0);
        // From x 1000, heading left at 0.2 px/ms, the train must come to rest exactly at x 300.
        train.setPreciseStopX(300);
        runUntil(() -> train.getState() == TrainKt.STATE_STATION_STOP, 20000);
        assertEquals(300f, train.getX(), 0f);
        assertEquals(0f, train.vx, 0f);
        // The locomotive's wheel has turned on the way in, so the drive animation ran.
        assertNotEquals(0f, loco.getWheel1RotatedPart().getRotation(), 0f);
        // The station stop lasts under 3.1 simulated seconds before ignition begins.
        runUntil(() -> train.getState() == TrainKt.STATE_IGNITION, 3100);
        assertTrue(train.getReleasingBoostSteam());
        runUntil(() -> train.getState() == 0, 2100);
        // The ignition steam ends while the train is already moving.
        runUntil(() -> !train.getReleasingBoostSteam(), 2100);
        runUntil(train::isDisposed, 20000);
        assertNull(train.getParent());
        assertEquals(List.of(0, 3, 4, 0, 2), states);
    }

    @Test
    public void tapBrakesAMovingTrainWhichRestartsByItselfAndTapStartsAStandingOne() {
        Train train = train(500, 1);
        // Moving the left border far away keeps the train from leaving during this test.
        train.setLeftBorderX(-1e6f);
        // The tap lands 100 px right of and 80 px above the train's position; the test expects it
        // to set the target speed to 0 at once.
        stage.tap(600, 520);
        assertEquals(0f, train.getTargetVx(), 0f);
        runUntil(() -> train.getState() == 1, 5000);
        assertTrue(train.isStopped());
        // Left alone, the braked train restarts by itself within 61 s and takes back its 0.2
        // speed.
        runUntil(() -> train.getState() == 0, 61000);
        assertEquals(0.2f, train.getTargetVx(), 0f);

        runUntil(() -> train.vx > 0.05f, 1000);
        // Stopping through the API rather than by tap, to have a standing train for the second
        // tap.
        train.stop();
        runUntil(() -> train.getState() == 1, 5000);
        float x = train.getX();
        stage.tap(x + 100, 520);
        // A tap on a standing train starts it at once: it is running again and releasing boost
        // steam within the same call.
        assertEquals(0, train.getState());
        assertTrue(train.getReleasingBoostSteam());
    }

    @Test
    public void exitsOnlyAfterTheLastVanHasCrossedTheBorder() {
        Train train = train(100, 2);
        float endX = 0;
        // Summing every van's attach offset, the locomotive's included, gives the train's length
        // from its x to its rear end.
        for (DisplayObject v : train.getContainer().getChildren()) endX += ((Van) v).getAttachX();
        float length = endX;
        // Crossing x 0 with the front alone does not yet count as leaving: the state is still 0.
        runUntil(() -> train.getX() < 0, 5000);
        assertEquals(0, train.getState());
        runUntil(train::isDisposed, 20000);
        // Disposal must come within 10 px after the rear end, x plus length, has passed 0.
        assertTrue(train.getX() + length < 0 && train.getX() + length > -10);
    }

    @Test
    public void boostSteamRunsItsTimerThenTheLocomotiveSteamFades() {
        Train train = train(500, 0);
        train.stop();
        runUntil(() -> train.getState() == 1, 5000);
        // Picks, from the locomotive's children, the TrainSmoke whose emitter sits 150 px along,
        // the one the test expects boost steam to drive.
        TrainSmoke steam = (TrainSmoke) ((Van) train.getContainer().getChildren().get(0)).getContainer().getChildren().stream()
                .filter(d -> d instanceof TrainSmoke && ((TrainSmoke) d).emitterDx == 150f).findFirst().get();
        List<Boolean> changes = new ArrayList<>();
        train.getOnBoostSteamChange().add(changes::add);
        // 500 ms of boost steam; the start is seen synchronously and the end within 600 ms.
        train.releaseBoostSteam(500);
        assertTrue(steam.generating);
        runUntil(() -> !train.getReleasingBoostSteam(), 600);
        // The change signal fires once on and once off.
        assertEquals(List.of(true, false), changes);
        // After the boost ends, this steam keeps generating while its top alpha falls below 0.6,
        // and only then stops, within 700 more ms.
        runUntil(() -> steam.topAlpha < 0.6f, 600);
        assertTrue(steam.generating);
        runUntil(() -> !steam.generating, 700);
    }

    @Test
    public void goodsVansGetTheLoadOfTheirType() {
        GoodsVan coal = van("container");
        coal.setOpenContainerLoad("coal");
        coal.randomise();
        assertEquals("coal", coal.getContainer().getChildren().get(0).getName());
        // The container's body is tinted the coal load's colour.
        assertEquals(0x61403B, color(((DisplayObjectContainer) coal.getContainer().getChildByName("container")).getChildByName("body")));
        GoodsVan oil = van("tank");
        oil.setTankType("oil");
        oil.randomise();
        DisplayObjectContainer tank = (DisplayObjectContainer) oil.getContainer().getChildByName("tank");
        assertTrue(tank.getChildByName("rails").isVisible());
        // For oil the rails show and the tank's last child is drawn at alpha 0.15.
        assertEquals(0.15f, tank.getChildren().get(tank.getChildren().size() - 1).getAlpha(), 0f);
        GoodsVan well = van("tank");
        well.setTankType("well");
        well.randomise();
        assertEquals(0xFFDC6B, color(((DisplayObjectContainer) well.getContainer().getChildByName("tank")).getChildByName("body")));
        GoodsVan wood = van("wood");
        wood.randomise();
        assertNotNull(wood.getContainer().getChildByName("poles"));
        assertEquals(0x555555, color(((DisplayObjectContainer) wood.getContainer().getChildByName("trolley")).getChildByName("top")));
        GoodsVan ntv = van("ntv");
        ntv.randomise();
        int body = color(((DisplayObjectContainer) ntv.getContainer().getChildByName("ntv")).getChildByName("body"));
        // An ntv van takes its body colour from the COLORS_NTV palette.
        assertTrue(List.of(GoodsVanKt.getCOLORS_NTV()).contains(body));
        GoodsVan bare = van("random");
        int before = bare.getContainer().getChildren().size();
        bare.randomise();
        // The random type adds no children when randomised.
        assertEquals(before, bare.getContainer().getChildren().size());

        Train train = train(500, 0);
        train.attachVan(oil);
        // Attached behind the locomotive, the oil van is expected at x 471 in the train's
        // container.
        assertEquals(471f, oil.getX(), 0f);
        train.setDirection(2);
        // Direction 2 mirrors the whole train container, and the test expects the tank's last
        // child to get scaleX -1 as well.
        assertEquals(-1f, train.getContainer().getScaleX(), 0f);
        assertEquals(-1f, tank.getChildren().get(tank.getChildren().size() - 1).getScaleX(), 0f);
    }

    @Test
    public void carriageWindowsAreCoolByDayAndWarmAtNight() {
        Train train = train(500, 0);
        SemiCarriage carriage = new SemiCarriage(tree, view, tree.buildDobForKey("SemiCarriage"));
        train.attachVan(carriage);
        DisplayObject windows = carriage.getContainer().getChildByName("windows");
        assertEquals(SemiCarriageKt.COLOR_WINDOWS_DAY, color(windows));
        stage.getModel().getLight().setDarkForHuman(true);
        // Turning the light dark for humans switches the windows to their night tint straight
        // away, with no tick in between.
        assertEquals(SemiCarriageKt.COLOR_WINDOWS_NIGHT, color(windows));
        // The carriage body carries some tint, not plain white.
        assertNotEquals(0xFFFFFF, color(carriage.getBody()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void carriageInsideAnotherPartsLitContainerDrawsItsWindowsWarmAtNight() {
        // A tunnel part holding a track part, so the train ends up inside another part's
        // container.
        StaticObjectPart tunnel = new StaticObjectPart("tunnelFront", 10f);
        LandscapePart trackPart = new LandscapePart("track");
        tunnel.add(trackPart);
        view.getLandscape().getRootPart().add(tunnel);
        view.getLandscape().attach();
        Train train = train(500, 0);
        SemiCarriage carriage = new SemiCarriage(tree, view, tree.buildDobForKey("SemiCarriage"));
        train.attachVan(carriage);
        // Moves the train from the plain track container into the track part's content container.
        trackPart.getContentContainer().addChild(train);
        stage.getModel().getLight().setDarkForHuman(true);
        // Pushes a full model change so every part reapplies its lighting for the dark state.
        view.getLandscape().stageModelChange(YoStageModelDelta.all());
        Bitmap bitmap = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        // Renders the whole stage with native graphics into the bitmap, so the window colour is
        // read from real drawn pixels.
        new StageView(RuntimeEnvironment.getApplication(), stage).draw(new Canvas(bitmap));
        // (82, −112) in the windows' own coordinates is mapped to stage pixels to sample a spot
        // that lies on a window.
        Point p = ((DisplayObjectContainer) carriage.getContainer().getChildByName("windows")).localToGlobal(new Point(82, -112), new Point());
        assertEquals(SemiCarriageKt.COLOR_WINDOWS_NIGHT, bitmap.getPixel((int) p.x, (int) p.y) & 0xFFFFFF);
    }
}
