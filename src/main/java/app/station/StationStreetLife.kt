/*
 * Runs the station street: one street, four benches, two wait areas, lanterns and door locations
 * for the houses and terminal, with pedestrians steered by a StreetMenController. Motorbikes are
 * turned off. doCreatePreloadTask must run before doStart, because doStart reads the sprite tree
 * and armature factories from the stored task. doStart then sets up roads, the projector, benches
 * and wait areas, and registers door locations last. Door registration reads the landscape's
 * houseLine, so the landscape's doInit must already have run. Special events "w" and "e" refill
 * the wait areas or seat a man on a bench, and spawnRouteMen and disposeMen add or remove men in
 * bulk.
 */
package app.station

import android.widget.Toast
import rs.lib.FloatRange
import rs.lib.Projector
import rs.lib.RsSystemContext
import rs.lib.mp.task.Task
import yo.lib.gl.town.bench.ManBenchScript
import yo.lib.gl.town.bench.StreetBenchPart
import yo.lib.gl.town.lantern.Lanterns
import yo.lib.gl.town.man.ManRouteScript
import yo.lib.gl.town.street.ClassicTownActorsPreloadTask
import yo.lib.gl.town.street.Intersection
import yo.lib.gl.town.street.MenController
import yo.lib.gl.town.street.MotorbikesController
import yo.lib.gl.town.street.Road
import yo.lib.gl.town.street.Street
import yo.lib.gl.town.street.StreetDoorLocation
import yo.lib.gl.town.street.StreetLife
import yo.lib.gl.town.street.StreetLocation
import yo.lib.gl.town.waitarea.WaitArea

class StationStreetLife(path: String) : StreetLife(path) {
    /**
     * Assigned in doCreatePreloadTask and read in doStart.
     */
    private lateinit var townActorsPreloadTask: ClassicTownActorsPreloadTask
    /**
     * getRoads returns this same array instance, so the landscape can take the street before
     * doStart copies it into roads.
     */
    private val initialRoads: Array<Road> = arrayOf<Road>(
            Street(
                    0f,
                    1200f,
                    780f,
                    790f
            )
    )
    private val initialIntersections: Array<Intersection> = arrayOf()

    fun getRoads(): Array<Road> {
        return initialRoads
    }

    private fun addDoorLocations() {
        // streets.get(0) needs at least one street to exist; doStart calls this method only after
        // initMap.
        val s0: Street = streets.get(0)
        val landscape = landscape as StationLandscape
        val doorLocations = arrayOf(
            StreetDoorLocation(this, landscape.houseLine.house1.door, "house1", s0, null),
            StreetDoorLocation(this, landscape.houseLine.house2.door, "house2", s0, null),
            StreetDoorLocation(this, landscape.houseLine.house3.door, "house3", s0, null),
            StreetDoorLocation(this, landscape.houseLine.terminal.firstDoor, "terminal1", s0, null),
            StreetDoorLocation(this, landscape.houseLine.terminal.secondDoor, "terminal2", s0, null),
            StreetDoorLocation(this, landscape.houseLine.terminal.thirdDoor, "terminal3", s0, null),
            StreetDoorLocation(this, landscape.houseLine.house4.door, "house4", s0, null),
            StreetDoorLocation(this, landscape.houseLine.house5.door, "house5", s0, null)
        )
        // Each door is registered twice, once as a gate location and once as an entrance location.
        for (location in doorLocations) {
            addGateLocation(location)
            addEntranceLocation(location)
        }
    }

    private fun onSeatEvent() {
        seatManOnBench()
    }

    private fun resetAndSaturate() {
        // Clears first so the wait areas are refilled from empty rather than topped up.
        clear()
        val controller = menController
        controller.saturateWaitAreas()

    }

    fun seatManOnBench() {
        val controller = menController
        val man = controller.randomise(6)
        // The fixed index 1 always targets the same entry of streetBenches.
        val index = 1
        val bench = streetBenches[index] as StreetBenchPart
        val seat = bench.reserveSeat(man)
        if (seat == null) {
            // The toast is posted through the thread controller rather than shown here, and
            // NoVacantSeatToast runs later on that thread.
            RsSystemContext.geti().threadController.post(NoVacantSeatToast)
            return
        }
        // The man joins the scene only once he has a seat.
        addActor(man)

        val script = ManBenchScript(bench, seat)
        script.startSitting = true
        // The script runs on the seat's man, not on the local man variable.
        seat.man.runScript(script)
    }

    fun spawnRouteMen() {
        val controller = menController
        // Density times 12 is truncated. A density of 0.5 gives 6 men, and any density below 1/12
        // gives none.
        val n = (controller.findCurrentDensity() * 12).toInt()
        for (i in 0 until n) {
            val man = controller.createRandomMan()
            // Picks an index in [0, size). An empty waitAreas list makes this throw
            // IndexOutOfBoundsException.
            val waitArea = waitAreas[(Math.random() * waitAreas.size).toInt()]
            val from = waitArea.randomizeEntranceLocation()
            var to: StreetLocation
            // About 30% of men head for a street end, with direction 1 or 2 equally likely. The
            // other 70% head for a random gate.
            if (Math.random() < 0.3) {
                val street = roads[0] as Street
                val direction = if (Math.random() < 0.5) 1 else 2
                to = controller.randomiseStreetEntrance(street, direction)
            } else {
                to = randomiseGate()
            }
            // The route runs from the wait area's entrance to the chosen destination, and the
            // script starts right away.
            val route = controller.router.buildRoute(from, to)
            val script = ManRouteScript(man, route)
            man.runScript(script)
        }
    }

    fun disposeMen() {
        for (waitArea in waitAreas) {
            waitArea.disposeAllMen()
        }
        for (bench in benches) {
            val seats = bench.seats
            for (seat in seats) {
                // Skips seats that have no man or are not occupied.
                if (seat.man == null || !seat.occupied) {
                    continue
                }
                // Each seated man has an even chance of being disposed, so on average half stay.
                if (Math.random() < 0.5) {
                    seat.man.dispose()
                }
            }
        }
    }

    override fun doCreateMenController(): MenController {
        return StreetMenController(this)
    }

    override fun doCreatePreloadTask(): Task {
        townActorsPreloadTask = ClassicTownActorsPreloadTask(yostage)
        return townActorsPreloadTask
    }

    /**
     * Returns true for the two handled names and false for any other name.
     */
    override fun doSpecialEvent(name: String): Boolean {
        if (name == "w") {
            resetAndSaturate()
            return true
        }
        if (name == "e") {
            onSeatEvent()
            return true
        }
        return false
    }

    override fun doStart() {
        myActorsSpriteTree = townActorsPreloadTask.getSpriteTree()
        myArmatureFactoryCollection =
            townActorsPreloadTask.getArmatureFactoryCollection()
        // roads and intersections become mutable copies, while initMap receives the original
        // arrays.
        roads = initialRoads.toMutableList()
        intersections = initialIntersections.toMutableList()
        initMap(initialRoads, initialIntersections)
        var p = Projector()
        p.setBasePoints(
            1163 *vectorScale,
            790 * vectorScale,
            1172 * vectorScale,
            778 * vectorScale
        )
        p.setHorizonY(760 * vectorScale)
        p.setMirrored(false)
        projector = p

        val landscape = landscape as StationLandscape

        // The first lantern's screen x of 1165 is projected, then divided by pixelsPerMeter to get
        // metres. All four lanterns share the landscape's wind model.
        val lantern0X = p.project(1165 * view.vectorScale)
        add(Lanterns(4, lantern0X / view.pixelsPerMeter, landscape.windModel))
        val street = roads[0] as Street
        // Volume scaling takes the street's z2 as its identity depth.
        identityVolumeZ = street.z2
        val intersectionCenterY = 791 * vectorScale
        val seatScreenY = 1150 * vectorScale
        // The four benches share the same z, seatScreenY and seat chance and differ only in their
        // screen x range. pseudoZ is reassigned to the same value for each bench.
        var bench = StreetBenchPart(this, street, "bench1", 170f, 2)
        bench.z = intersectionCenterY
        pseudoZ = intersectionCenterY
        bench.seatSaturateMaxChance = 0.25f
        bench.seatScreenY = seatScreenY
        bench.screenXRange = FloatRange(320f * vectorScale, 340 * vectorScale)
        add(bench)
        // add places the bench in the scene, and addBench registers it with the street life; every
        // bench needs both calls.
        addBench(bench)

        bench = StreetBenchPart(this, street, "bench2", 170f, 2)
        bench.z = intersectionCenterY
        pseudoZ = intersectionCenterY
        bench.seatSaturateMaxChance = 0.25f
        bench.seatScreenY = seatScreenY
        bench.screenXRange = FloatRange(489 * vectorScale, 512 * vectorScale)
        add(bench)
        addBench(bench)

        bench = StreetBenchPart(this, street, "bench3", 170f, 2)
        bench.z = intersectionCenterY
        pseudoZ = intersectionCenterY
        bench.seatSaturateMaxChance = 0.25f
        bench.seatScreenY = seatScreenY
        bench.screenXRange = FloatRange(592 * vectorScale, 612 * vectorScale)
        add(bench)
        addBench(bench)

        bench = StreetBenchPart(this, street, "bench4", 170f, 2)
        bench.z = intersectionCenterY
        pseudoZ = intersectionCenterY
        bench.seatSaturateMaxChance = 0.25f
        bench.seatScreenY = seatScreenY
        bench.screenXRange = FloatRange(874 * vectorScale, 905 * vectorScale)
        add(bench)
        addBench(bench)

        // The two wait areas cover x 350–620 and 710–950 in scaled units, and each spans the
        // street's full depth from z1 to z2.
        waitAreas.add(
            WaitArea(
                this,
                street,
                350 * vectorScale,
                street.z1,
                620 * vectorScale,
                street.z2
            )
        )
        waitAreas.add(
            WaitArea(
                this,
                street,
                710 * vectorScale,
                street.z1,
                950 * vectorScale,
                street.z2
            )
        )
        addDoorLocations()
    }

    override fun doCreateMotorbikesController(): MotorbikesController? {
        // turn off motor bikes
        return null
    }

    /**
     * Invoked on the thread controller's thread, it shows a short toast through the system
     * context.
     */
    private object NoVacantSeatToast : () -> Unit {
            override fun invoke() {
                val systemContext = RsSystemContext.geti()
                Toast.makeText(systemContext.context, "Bench - no vacant seats", Toast.LENGTH_SHORT).show()
            }
        }
}
