/*
 * Turns a wind-driven wheel. update derives an angular speed from the stage's 2D wind speed, and
 * each tick adds that speed times the elapsed seconds to the wheel's rotation. Weather and full
 * stage changes recompute the speed and the tint; light-only changes reapply just the tint, which
 * is taken for the part's distance.
 */
package app.station

import rs.lib.mp.color.ColorTransformUtils
import rs.lib.mp.event.EventListener
import rs.core.system.event.TaskEvent
import rs.lib.pixi.PixiUtil
import rs.lib.mp.pixi.Sprite
import yo.lib.gl.stage.landscape.LandscapePart
import yo.lib.gl.stage.landscape.parts.StaticObjectPart
import yo.lib.gl.stage.model.YoStageModelDelta

class WheelPart(path: String, myDistance: Float) : LandscapePart(path) {
    private lateinit var myWheel: Sprite

    private var wheelSpeed = 0.0f

    private val colorTransform = ColorTransformUtils.createColorTransform()

    init {
        this.myDistance = myDistance
        add(StaticObjectPart("base", myDistance))
    }

    private val tickListener = object : EventListener<TaskEvent> {
        override fun onEvent(event: TaskEvent?) {
            val streetSeconds = stageModel.ticker.deltaMs / 1000f
            val wheelVelocity = wheelSpeed * streetSeconds
            myWheel.rotation = myWheel.rotation + wheelVelocity
        }
    }

    override fun doAttach() {
        stageModel.ticker.onTick.add(this.tickListener)
        // The tick listener rotates this sprite. The cast throws if the "wheel" child is missing
        // or is not a Sprite.
        myWheel = contentContainer!!.getChildByName("wheel") as Sprite
        update()
    }

    override fun doDetach() {
        stageModel.ticker.onTick.remove(this.tickListener)
    }

    override fun doStageModelChange(delta: YoStageModelDelta) {
        // A full update also reapplies the light, so the light gets its own call only when nothing
        // else changed.
        if (delta.all || delta.weather) {
            update()
        } else if (delta.light) {
            updateLight()
        }
    }

    fun updateLight() {
        stageModel.findColorTransform(colorTransform, myDistance)
        PixiUtil.applyColorTransform(myWheel, colorTransform)
    }

    fun update() {
        val stageModel = stageModel
        val wind2d = stageModel.windSpeed2d
        val f = wind2d * wind2d
        // Speed grows with the square of the wind and keeps the wind's sign. Wind 3 gives 9 ×
        // π/180 ≈ 0.157 per second, and wind -3 gives -0.157.
        wheelSpeed = (f * Math.PI / 180.0).toFloat()
        if (wind2d < 0) {
            wheelSpeed = -wheelSpeed
        }
        updateLight()
    }
}
