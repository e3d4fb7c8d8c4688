/*
 * Drives a steam locomotive on stage: each tick it advances a dragonBones engine animation and
 * turns three wheels in proportion to the train's velocity. It also runs two puff emitters, smoke
 * from the stack and boost steam lower down, and tints every part with a colour transform derived
 * from depth. Both emitters are built only in doStageAddedBeforeLight, so steam must exist before
 * the play, model, light and tick hooks touch it. A train event switches boost steam on at full
 * level, and tick then drains that level until generation stops.
 */
package yo.lib.gl.town.train

import dragonBones.Armature
import rs.lib.FloatRange
import rs.lib.mp.color.ColorTransformUtils
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import yo.lib.gl.effects.smoke.TrainSmoke
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.stage.model.YoStageModelDelta
import yo.lib.gl.town.man.Man

class SteamerLocomotive(
    landscapeView: LandscapeView,
    val locoContainer: DisplayObjectContainer,
    var engineArmature: Armature,
    engineer: Man
) : Locomotive(landscapeView, locoContainer) {

    internal lateinit var smoke: TrainSmoke
    private lateinit var steam: TrainSmoke
    /**
     * Parts are looked up by child name and cast to a container, so a missing or differently typed
     * child makes construction throw.
     */
    private val body: DisplayObjectContainer = locoContainer.getChildByName("locomotive_body") as DisplayObjectContainer
    private val colorDob: DisplayObjectContainer = locoContainer.getChildByName("lokomotiv_color") as DisplayObjectContainer
    private val tender: DisplayObjectContainer = locoContainer.getChildByName("tender_black") as DisplayObjectContainer
    private val tenderColor: DisplayObjectContainer = locoContainer.getChildByName("tender_color") as DisplayObjectContainer
    private val top: DisplayObjectContainer = locoContainer.getChildByName("top") as DisplayObjectContainer
    private val wheel3: DisplayObjectContainer = locoContainer.getChildByName("wheel3") as DisplayObjectContainer
    /**
     * One reusable transform: doUpdateLight refills it from the stage model and applies it to
     * every part.
     */
    private val lightCt = ColorTransformUtils.createColorTransform()
    /**
     * 1 means full boost steam; the setter rebuilds the steam emitter only on an actual change,
     * which requires steam to be initialised.
     */
    private var steamLevel = 1f
        set(value) {
            if (field == value) return
            field = value
            updateSteam()
        }
    private var wheel3RotatedPart: DisplayObjectContainer
    /**
     * True starts generation at full level; false only resets the level to 1, so the fade in tick
     * starts from full.
     */
    private val onBoostSteamChange: EventListener<Boolean?> = object : EventListener<Boolean?> {
        override fun onEvent(value: Boolean?) {
            if (value == null) return
            if (value) {
                steam.generating = value
                steamLevel = 1f
            }
            else {
                steamLevel = 1f
            }
        }

    }




    init {
        // Starts at normal speed, but tick replaces timeScale from velocity every frame.
        engineArmature.animation.gotoAndPlay("default")
        engineArmature.animation.timeScale = 1f

        (engineArmature.display as DisplayObject).apply{
            x = -25.8f * vectorScale
            y = -157.35f * vectorScale
            // Inserted below the current topmost child, so that child stays drawn over the engine.
            locoContainer.addChildAt(this, locoContainer.children.size - 1)
        }

        wheelRadius = 18.725f * vectorScale
        attachX = 471f * vectorScale

        readWheels(locoContainer)

        wheel3RotatedPart = (wheel3.getChildByName("rotatedPart") as DisplayObjectContainer)

        engineer.autodispose = true
        // Index 0 draws the engineer behind every other locomotive part.
        locoContainer.addChildAt(engineer, 0)
        engineer.x = 272f* vectorScale
        engineer.y = -65 * vectorScale
    }

    private fun addSmoke() {
        // The train must already have a parent or this throws; the puff container is found by name
        // on that parent or created once, so it can be shared.
        val playRoot = train.parent ?: throw IllegalStateException("Required value was null.")
        val name = "smokePuffContainer"
        var container = playRoot.getChildByName(name) as DisplayObjectContainer?
        if (container == null) {
            container = DisplayObjectContainer()
            container.name = name
        }
        playRoot.addChild(container)


        val spriteTree = landscapeView.yostage.textureController.landscapeShareTask.spriteTree
        val textures = spriteTree.buildTexturesForKey("Puff2")
        // The emitter rides in locoContainer at index 0 while the shared named container is handed
        // to TrainSmoke.
        smoke = TrainSmoke(textures, container)
        smoke.x = 47f * vectorScale
        smoke.y = -120 * vectorScale
        smoke.scaleX = 1f * vectorScale
        smoke.scaleY = 1f * vectorScale
        locoContainer.addChildAt(smoke, 0)
        smoke.temperature = temperature
        smoke.windSpeed = safeWindSpeed
        // Saturate runs after temperature and wind are set.
        smoke.saturate()
        smoke.play = isPlay
    }



    private fun addSteam() {
        val playRoot = train.parent ?: throw IllegalStateException("Required value was null.")
        val name = "steamPuffContainer"
        var container = playRoot.getChildByName(name) as DisplayObjectContainer?
        if (container == null) {
            container = DisplayObjectContainer()
            container.name = name
        }
        playRoot.addChild(container)


        val spriteTree = landscapeView.yostage.textureController.landscapeShareTask.spriteTree
        val textures = spriteTree.buildTexturesForKey("Puff2")
        // Differs from smoke by an emitter offset and by sizing driven by steamLevel through
        // updateSteam.
        steam = TrainSmoke(textures, container)
        steam.x = 61f * vectorScale
        steam.y = -23 * vectorScale
        steam.scaleX = 1f * vectorScale
        steam.scaleY = 1f * vectorScale
        steam.emitterDx = 150f
        steam.emitterDy = 0f
        updateSteam()
        locoContainer.addChildAt(steam, 0)
        steam.temperature = temperature
        steam.windSpeed = safeWindSpeed
        steam.generating = false
        steam.play = isPlay
        // If a boost is already in progress when added, steam starts generating at full alpha.
        if (train.releasingBoostSteam) {
            steam.saturate()
            steam.generating = true
            steam.topAlpha = 1f
        }
    }

    private val safeWindSpeed: Float
        get() {
            val windSpeed = stageModel.windSpeed2d
            // NaN becomes 0; since NaN != NaN, a NaN wind would otherwise re-saturate on every
            // model change.
            return if (windSpeed.isNaN()) 0f else windSpeed
        }
    private val temperature: Float
        get() {
            return stageModel.weather.temperature.value
        }

    private fun updateSteam() {
        steam.topAlpha = steamLevel * 1f
        steam.topAlphaPhaseMs = 500
        steam.fadeAlphaPhaseMs = 800
        steam.spawnIntervalRange = FloatRange(10f, 48f)
        // Example: level 1 gives w 0.75, dw 0.75, start scale 0..1.5 and scaleSpeed 0.4; level 0.5
        // gives w 0.5, scale 0..1.0 and scaleSpeed 0.3.
        val w = 0.25f + 0.5f * steamLevel
        val range = 100f
        val dw = w / range * range
        steam.startScaleRange = FloatRange(w - dw, w + dw)
        steam.scaleSpeed = 0.2f + 0.2f * steamLevel
    }

    override fun doPlayChange(isPlay: Boolean) {
        if (this::smoke.isInitialized) smoke.play = isPlay
        // Unlike smoke, steam is not guarded, so this needs addSteam to have run.
        steam.play = isPlay
    }

    override fun doStageAddedBeforeLight() {
        super.doStageAddedBeforeLight()
        addSmoke()
        addSteam()
        train.onBoostSteamChange.add(onBoostSteamChange)
    }

    override fun doStageModelChange(delta: YoStageModelDelta) {
        if (this::smoke.isInitialized) smoke.temperature = temperature
        // Temperature is pushed on every change, but wind re-saturates an emitter only when it
        // differs.
        steam.temperature = temperature
        val wind = safeWindSpeed

        if (this::smoke.isInitialized) {
            if (smoke.windSpeed!= wind) {
                smoke.windSpeed = wind
                smoke.saturate()
            }
        }

        if (steam.windSpeed!= wind) {
            steam.windSpeed = wind
            steam.saturate()
        }
        super.doStageModelChange(delta)
    }

    override fun doStageRemoved() {
        super.doStageRemoved()
        // Unsubscribes so the train stops calling into this locomotive, then disposes each emitter
        // unless it is already disposed.
        train.onBoostSteamChange.remove(onBoostSteamChange)
        if (this::smoke.isInitialized) {
            if (!smoke.isDisposed) smoke.dispose()
        }
        if (!steam.isDisposed) steam.dispose()
    }

    override fun doUpdateLight() {
        if (stage == null) return
        // Depth in metres selects the light, e.g. worldZ 500 with pixelsPerMeter 50 gives 10.
        val lightness = worldZ / landscapeView.pixelsPerMeter
        stageModel.findColorTransform(lightCt, lightness)
        if (this::smoke.isInitialized) {
            val puffs = smoke.resolvePuffContainer()
            val ct = puffs.requestColorTransform()
            val tint = 0x6e6d68
            // Smoke gets a fixed tint combined with the light transform; steam below gets the
            // light transform alone.
            ColorTransformUtils.tint(ct, tint)
            ColorTransformUtils.concat(ct, lightCt, ct)
            puffs.applyColorTransform()
        }

        val puffs = steam.resolvePuffContainer()
        puffs.setColorTransform(lightCt)
        body.setColorTransform(lightCt)
        colorDob.setColorTransform(lightCt)
        tender.setColorTransform(lightCt)
        tenderColor.setColorTransform(lightCt)
        top.setColorTransform(lightCt)

        (engineArmature.display as DisplayObject).setColorTransform(lightCt)
        wheel1?.setColorTransform(lightCt)
        wheel2?.setColorTransform(lightCt)
        wheel3.setColorTransform(lightCt)
    }

    override fun tick(dt: Long) {
        // Speed maps to animation rate: vx 0.05 plays at normal speed, 0.1 doubles it and 0
        // freezes; time is advanced in seconds only while playing.
        engineArmature.animation.timeScale = train.vx / 0.05f
        val dtS = dt.toFloat() / 1000
        if (isPlay) engineArmature.advanceTime(dtS)

        // The angle is proportional to distance moved, vx times dt, and is negated so wheels roll
        // with travel.
        var dAngle = -train.vx * dt * dxToAngleFactor

        getWheel1RotatedPart()?.let {
            it.rotation += dAngle
        }
        getWheel2RotatedPart()?.let {
            it.rotation += dAngle
        }

        wheel3RotatedPart.rotation += dAngle

        // Boost steam fades out over time and stops once exhausted
        if (steam.generating && !train.releasingBoostSteam && !steamLevel.isNaN()) {
            // The level drops 0.001 per millisecond, from 1 to below 0 in just over one second;
            // going negative resets it to 1 and stops generation, so the next boost starts full.
            steamLevel = steamLevel - dt * 0.001f
            val value = steamLevel
            steam.topAlpha = value * 1f
            if (value < 0) {
                steamLevel = 1f
                steam.generating = false
            }
        }

        super.tick(dt)
    }

    /**
     * Taps have no effect on this locomotive.
     */
    override fun doTapDown() {

    }

    override fun doTapUp() {

    }
}
