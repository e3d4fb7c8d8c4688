// Stand-in for the maker's town library: the life of a scene's street. It keeps the street map
// (roads, intersections, streets), the men on it (actors) and their scripts, the benches, wait
// areas, gates and entrances, and the men controller. On first attach it runs doStart (the subclass
// builds the street), makes the controllers and fills the wait areas. Plain: each stage tick runs
// the men's scripts and the controller's spawn timer; nobody is animated.
package yo.lib.gl.town.street;

import java.util.ArrayList;
import java.util.List;

import rs.lib.Projector;
import rs.lib.gl.dragonBones.ArmatureFactoryCollection;
import rs.lib.gl.sprite.SpriteTree;
import yo.lib.gl.stage.landscape.LandscapePart;
import yo.lib.gl.town.bench.StreetBenchPart;
import yo.lib.gl.town.man.Man;
import yo.lib.gl.town.waitarea.WaitArea;

public abstract class StreetLife extends LandscapePart {
    public List<Road> roads = new ArrayList<>();
    public List<Intersection> intersections = new ArrayList<>();
    public final List<StreetBenchPart> streetBenches = new ArrayList<>();
    public final List<WaitArea> waitAreas = new ArrayList<>();
    public Projector projector;
    public float identityVolumeZ;
    public float pseudoZ;
    protected SpriteTree myActorsSpriteTree;
    protected ArmatureFactoryCollection myArmatureFactoryCollection;
    private final List<Street> streets = new ArrayList<>();
    private final List<StreetLocation> gates = new ArrayList<>();
    private final List<StreetLocation> entrances = new ArrayList<>();
    private final List<Man> actors = new ArrayList<>();
    private MenController menController;
    private MotorbikesController motorbikesController;
    private boolean started;

    public StreetLife(String path) {
        super(path);
    }

    public List<Street> getStreets() { return streets; }
    public List<StreetBenchPart> getBenches() { return streetBenches; }
    public List<StreetLocation> getGateLocations() { return gates; }
    public List<StreetLocation> getEntranceLocations() { return entrances; }
    public MenController getMenController() { return menController; }

    /** The men on the street (the disposed ones dropped). */
    public List<Man> getActors() {
        actors.removeIf(Man::isDisposed);
        return actors;
    }

    public void initMap(Road[] roads, Intersection[] intersections) {
        streets.clear();
        for (Road road : roads) if (road instanceof Street) streets.add((Street) road);
    }

    public void addGateLocation(StreetLocation location) { gates.add(location); }
    public void addEntranceLocation(StreetLocation location) { entrances.add(location); }
    public void addBench(StreetBenchPart bench) { streetBenches.add(bench); }

    /** A random gate (a place men leave through), or null when there is none. */
    public StreetLocation randomiseGate() {
        return gates.isEmpty() ? null : gates.get((int) (Math.random() * gates.size()));
    }

    /** A random entrance, else a random end of the first street. */
    public StreetLocation randomiseEntrance() {
        if (!entrances.isEmpty()) return entrances.get((int) (Math.random() * entrances.size()));
        return menController.randomiseStreetEntrance(streets.get(0), Math.random() < 0.5 ? 1 : 2);
    }

    /** The screen y of a street depth (through the projector, else the depth itself). */
    public float screenYOf(float z) {
        return projector != null ? projector.unproject(z * getVectorScale()) : z;
    }

    public void addActor(Man man) {
        if (!actors.contains(man)) actors.add(man);
        if (isAttached()) getContentContainer().addChild(man);
    }

    /** Disposes every man: the street, its wait areas and its seats are empty after. */
    public void clear() {
        for (Man man : new ArrayList<>(actors)) man.dispose();
        actors.clear();
        for (WaitArea area : waitAreas) area.disposeAllMen();
    }

    @Override
    protected void doAttach() {
        if (!started) {
            started = true;
            doStart();
            menController = doCreateMenController();
            motorbikesController = doCreateMotorbikesController();
            menController.saturateWaitAreas();
        }
        for (Man man : getActors()) getContentContainer().addChild(man);
    }

    @Override
    protected void doUpdate() {
        long dt = getStageModel().getTicker().getDeltaMs();
        for (Man man : new ArrayList<>(getActors())) {
            if (man.getScript() != null) man.getScript().tick(dt);
        }
        if (menController != null) menController.tick(dt);
    }

    @Override
    protected void doDispose() {
        clear();
    }

    /** Builds the street: map, projector, benches, wait areas, gates (the preload has finished). */
    protected void doStart() {}

    protected abstract MenController doCreateMenController();

    protected MotorbikesController doCreateMotorbikesController() {
        return new MotorbikesController(this);
    }
}
