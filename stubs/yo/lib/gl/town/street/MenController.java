// Stand-in for the maker's town library: makes the men of a street life and sends them on their
// way. It fills the wait areas, and on a timer (every 30 s at density 1) a man enters at a random
// entrance and walks to the finish the subclass picks (a bench, a wait area, a gate). The density
// is lower after dark; kids come out by day.
package yo.lib.gl.town.street;

import yo.lib.gl.town.man.ClassicManFactory;
import yo.lib.gl.town.man.Man;
import yo.lib.gl.town.man.ManRouteScript;
import yo.lib.gl.town.waitarea.WaitArea;

public class MenController {
    public static final long SPAWN_INTERVAL_MS = 30000;
    protected final StreetLife myHost;
    protected final ClassicManFactory myFactory = new ClassicManFactory();
    private final StreetRouter router = new StreetRouter();
    /** Men per street slot by day, 0..1. */
    public float density = 0.5f;
    private long spawnTimer = -1;

    public MenController(StreetLife host) {
        myHost = host;
    }

    public ClassicManFactory getFactory() { return myFactory; }
    public StreetRouter getRouter() { return router; }

    public float findCurrentDensity() {
        return myHost.getStageModel().getLight().isDarkForHuman() ? density * 0.3f : density;
    }

    /** A new man of the type, randomised (not yet on the street). */
    public Man randomise(int type) {
        Man man = myFactory.createForType(type);
        man.randomise();
        return man;
    }

    /** A new man of the subclass's choice, added to the street. */
    public Man createRandomMan() {
        Man man = doRandomiseMan();
        myHost.addActor(man);
        return man;
    }

    /** A place at one end of the street: direction 1 the left end, 2 the right end. */
    public StreetLocation randomiseStreetEntrance(Street street, int direction) {
        float z = street.getZ1() + (float) Math.random() * (street.getZ2() - street.getZ1());
        return new StreetLocation(myHost, street, "streetEnd", direction == 1 ? street.getX1() : street.getX2(), z);
    }

    /** Fills every wait area with new men. */
    public void saturateWaitAreas() {
        for (WaitArea area : myHost.waitAreas) {
            while (!area.isFull()) {
                Man man = doRandomiseMan();
                myHost.addActor(man);
                area.addMan(man, area.randomizeEntranceLocation());
            }
        }
    }

    /** A man enters at a random entrance and walks to the finish picked for him. */
    public Man spawnWalker() {
        StreetLocation start = myHost.randomiseEntrance();
        Man man = createRandomMan();
        StreetLocation finish = doRandomiseRouteFinish(man, start, false);
        man.runScript(new ManRouteScript(man, router.buildRoute(start, finish)));
        return man;
    }

    public void tick(long dt) {
        float d = findCurrentDensity();
        if (d <= 0) return;
        if (spawnTimer < 0) spawnTimer = (long) (SPAWN_INTERVAL_MS / d);
        spawnTimer -= dt;
        if (spawnTimer > 0) return;
        spawnTimer = -1;
        spawnWalker();
    }

    protected boolean isKidsCondition() {
        return !myHost.getStageModel().getLight().isDarkForHuman() && Math.random() < 0.3;
    }

    /** Now and then (1 in 100) a man of the surprise type, randomised; else null. */
    protected Man rollSurpriseMan() {
        return Math.random() < 0.01 ? randomise(ClassicManFactory.TYPE_SURPRISE) : null;
    }

    protected Man doRandomiseMan() {
        return randomise(isKidsCondition() ? ClassicManFactory.TYPE_CHILD : ClassicManFactory.TYPE_ADULT);
    }

    /** Where a man starting at the location goes: by default a gate. */
    protected StreetLocation doRandomiseRouteFinish(Man man, StreetLocation start, boolean atFinish) {
        StreetLocation gate = myHost.randomiseGate();
        return gate != null ? gate : randomiseStreetEntrance(start.street, start.x < start.street.getX2() / 2 ? 2 : 1);
    }
}
