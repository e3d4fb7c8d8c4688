/*
 * Runs one train at a time on the station track. It preloads the train assets, builds a
 * TrainFactory on attach, then spawns, schedules and disposes trains. A tick listener counts
 * trainDelay down and spawns a train once the delay goes negative. A state listener on the current
 * train refreshes street life at a station stop and schedules the next train when it exits.
 * currentTrainType carries the last type so that types alternate, and doOpened decides whether the
 * first train appears at once or after a short random wait.
 */
package app.station

import rs.lib.gl.actor.ActorEvent
import rs.lib.mp.ErrorReporter
import rs.core.Logger
import rs.lib.mp.event.EventListener
import rs.core.system.event.TaskEvent
import rs.lib.mp.pixi.Point
import rs.lib.mp.task.Task
import rs.lib.util.RandomUtils
import yo.lib.gl.stage.landscape.LandscapePart
import yo.lib.gl.town.train.Train
import yo.lib.gl.town.train.TrainKt
import yo.lib.gl.town.vehicle.Vehicle
import yo.lib.gl.town.vehicle.VehicleStateChangeEvent

class TrainPart : LandscapePart() {
    private val trackPart = LandscapePart("track", "tunnelFront")
    private lateinit var trainCollectionPreloadTask: TrainCollectionPreloadTask
    private lateinit var factory: TrainFactory
    var currentTrain: Train? = null
    private var currentTrainType: String? = null
    // -1 means that no train is scheduled
    var trainDelay = -1L
    private val defaultTrainDelay = 60000L

    /**
     * Counts down by the ticker's delta in ms. With trainDelay 100 and deltas of 16, the spawn
     * happens on the seventh tick, when the delay reaches -12. A value of exactly 0 waits one more
     * tick.
     */
    private val tickListener = object : EventListener<TaskEvent> {
        override fun onEvent(e: TaskEvent?) {
            val tickerModel = stageModel.ticker
            val deltaMs = tickerModel.deltaMs
            if (trainDelay == -1L) {
                return
            }

            trainDelay -= deltaMs.toLong()
            if (trainDelay >= 0) {
                return
            }
            trainDelay = -1L
            // If a train is still present when the delay expires, this is reported, and nothing is
            // spawned or rescheduled.
            if (currentTrain != null) {
                ErrorReporter.report(IllegalStateException("currentTrain is not null"))
            } else {
                spawnTrain()
            }
        }
    }



    private val vehicleStateListener = object : EventListener<ActorEvent> {
        override fun onEvent(e: ActorEvent?) {
            val event = checkNotNull(e) as VehicleStateChangeEvent
            val vehicle = event.actor as Train
            Logger.log("train state change, state=" + vehicle.getState())
            if (event.getState() == TrainKt.STATE_STATION_STOP) {
                updateStreetLife(vehicle)
            }
            else if (event.getState() == Vehicle.STATE_EXITED) {
                currentTrain = null
                scheduleTrain()
            }
        }
    }


    init {
        add(trackPart)
    }

    private fun attachTrain(train: Train) {
        train.y = 1192 * vectorScale
        val trackContainer = trackPart.contentContainer
        trackContainer!!.addChild(train)
        currentTrain = train
        // Removes both listeners when the train is disposed, so a disposed train no longer drives
        // scheduling or street life.
        train.onDisposed.add(object : EventListener<ActorEvent> {

            override fun onEvent(e: ActorEvent?) {
                train.onDisposed.remove(this)
                train.onStateChange.remove(vehicleStateListener)
            }
        })
        train.onStateChange.add(vehicleStateListener)
        currentTrainType = train.getType()
    }

    /**
     * NaN means the spawn x is computed from the stage edge instead of given.
     */
    private fun spawnTrain(x: Float = Float.NaN) {
        // A spawn ends any scheduled one.
        trainDelay = -1L
        if (currentTrain != null) {
            currentTrain!!.dispose()
        }

        var train: Train
        // Types alternate: after goods comes passenger, and after passenger comes a goods train
        // from createRandomTrain. The very first train is a coin toss.
        if (currentTrainType == null) {
            if (Math.random() < 0.5) {
                train = factory.createPassengerTrain()
            } else {
                train = factory.createRandomTrain()
            }
        } else if (currentTrainType == "goods") {
            train = factory.createPassengerTrain()
        } else {
            train = factory.createRandomTrain()
        }

        if (train.getType() == "passenger") {
            train.preciseStopX = -160f * train.vectorScale
        }
        // Passenger trains always stop at preciseStopX. Goods trains stop 20% of the time at speed
        // 200; otherwise they pass at 300. vx is speed × vectorScale / 1000, so 300 at scale 1
        // gives 0.3.
        var speed = 200
        if (train.getType() == "goods") {
            if (Math.random() < 0.2) {
                train.preciseStopX = -160f * train.vectorScale
            } else {
                speed = 300
            }
        }

        train.vx = speed.toFloat() * train.vectorScale / 1000
        train.preferredVx = train.vx
        train.direction = Vehicle.DIRECTION_LEFT
        train.x = if (x.isNaN()) computeSpawnX(train.direction) else x
        attachTrain(train)
        train.start()
    }

    /**
     * Maps the stage's right edge (for left-moving trains) or its left edge into the land content
     * container's coordinates and returns that x.
     */
    private fun computeSpawnX(direction: Int): Float {
        var x: Float
        if (direction == Vehicle.DIRECTION_LEFT) {
            val p = Point(yostage.width, 0.0f)
            yostage.localToGlobal(p, p)
            landscape.land.contentContainer!!.globalToLocal(p, p)
            x = p.x
        } else {
            val p = Point(0.0f, 0.0f)
            landscape.yostage.localToGlobal(p, p)
            landscape.land.contentContainer!!.globalToLocal(p, p)
            x = p.x
        }
        return x
    }

    /**
     * -1 selects the default of 60000 ms.
     */
    private fun scheduleTrain(delay: Long = -1L) {
        trainDelay = if (delay == -1L) defaultTrainDelay else delay
    }

    /**
     * Restarts a stopped train with a 4000 ms steam boost, or spawns a train if the track is
     * empty.
     */
    fun resumeTrain() {
        val train = currentTrain
        if (train != null) {
            if (train.isStopped()) {
                train.start()
                train.releaseBoostSteam(4000L)
            }
        } else {
            spawnTrain()
        }
    }

    private fun startDefaultSpawn() {
        spawnTrain()
    }

    private fun updateStreetLife(train: Train) {
        val streetLife = (landscape as StationLandscape).streetLife
        if (train.type == "passenger") {
            streetLife.disposeMen()
            streetLife.spawnRouteMen()
        }
    }


    /**
     * Needs the preload task to be complete, because the factory reads its sprite tree and
     * armature collection.
     */
    override fun doAttach() {
        val streetLife = (landscape as StationLandscape).streetLife
        val manFactory = streetLife.menController.getFactory()
        factory = TrainFactory(view, trainCollectionPreloadTask.spriteTree, trainCollectionPreloadTask.armatureFactoryCollection, manFactory)
        stageModel.ticker.onTick.add(tickListener)
    }

    override fun doCreatePreloadTask(): Task? {
        trainCollectionPreloadTask = TrainCollectionPreloadTask(landscape)
        return trainCollectionPreloadTask
    }


    override fun doDetach() {
        stageModel.ticker.onTick.remove(tickListener)
        if (currentTrain != null) {
            currentTrain!!.dispose()
            currentTrain = null
        }
    }



    /**
     * 40% of the time a train appears at once, at an x between -200 and 1200. Otherwise one is
     * scheduled within 0 to 15000 ms.
     */
    override fun doOpened() {
        if (Math.random() < 0.4) {
            spawnTrain(RandomUtils.singleton.randomFloatBetween(-200.0f, 1200.0f))
        } else {
            scheduleTrain((Math.random() * 15 * 1000).toLong())
        }
    }


    /**
     * The "q" event forces a spawn and reports the event as handled.
     */
    override fun doSpecialEvent(id: String?) = if (id == "q") {
        startDefaultSpawn()
        true
    } else {
        false

    }
}
