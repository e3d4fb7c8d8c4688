/*
 * Drives a passenger semi-carriage sprite. It finds the body, doorways and windows by name, and
 * randomise() tints the wall. On each light update it recolours the body, wheels and windows from
 * the stage model according to the carriage's depth. Each tick turns both wheel parts by an angle
 * proportional to the train's speed before the base Van tick runs.
 */
package yo.lib.gl.town.train

import rs.lib.gl.sprite.SpriteTree
import rs.lib.mp.color.ColorTransformUtils
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.town.train.SemiCarriageKt.*

class SemiCarriage(
    val spriteTree: SpriteTree,
    landscapeView: LandscapeView,
    dob: DisplayObject
) : Van(landscapeView, dob) {
    // Looked up at construction, so the passed sprite must already contain body, leftDoorway and
    // rightDoorway, or the casts throw.
    val body = container.getChildByName("body") as DisplayObjectContainer
    val leftDoorway = body.getChildByName("leftDoorway") as DisplayObject
    val rightDoorway = body.getChildByName("rightDoorway") as DisplayObject
    // Buffers reused by every doUpdateLight call, which overwrites them in place.
    val lightCt: FloatArray = ColorTransformUtils.createColorTransform()
    val airCt: FloatArray = ColorTransformUtils.createColorTransform()
    val v = ColorTransformUtils.createColorTransform()
    var showDoorways: Boolean = true
        set(value) {
            field = value
            leftDoorway.isVisible = value
            rightDoorway.isVisible = value
            // The wheels are read again from the container after the doorway visibility changes.
            this.readWheels(container)
        }

    init {
        attachX = 349.55f * vectorScale
        wheelRadius = 14.5f * vectorScale
    }

    override fun doUpdateLight() {

        // Dividing worldZ by pixels per meter gives the depth in meters, which is used to look up
        // both stage colour transforms.
        val z = worldZ / landscapeView.pixelsPerMeter
        stageModel.findColorTransform(lightCt, z)
        stageModel.findColorTransform(airCt, z, "light")

        val body = container.getChildByName("body") as DisplayObjectContainer
        body.setColorTransform(lightCt)
        var wheel = wheel1
        if (wheel != null) wheel.setColorTransform(lightCt)
        wheel = wheel2
        if (wheel != null) wheel.setColorTransform(lightCt)

        val windows = container.getChildByName("windows") as DisplayObjectContainer
        val ct = windows.requestColorTransform()
        val light = stageModel.light
        // At night the windows mix the night tint with the air transform, and by day the day tint
        // with the light transform. The result goes into the windows' own transform.
        if (light.isDarkForHuman()) {
            ColorTransformUtils.tintAll(v, COLOR_WINDOWS_NIGHT)
            ColorTransformUtils.mix(v, airCt, ct)
        } else {
            ColorTransformUtils.tintAll(v, COLOR_WINDOWS_DAY)
            ColorTransformUtils.mix(v, lightCt, ct)
        }
        windows.applyColorTransform()
    }

    fun randomise() {
        val dob = body.getChildByName("wall") as DisplayObject
        ColorTransformUtils.tint(dob.requestColorTransform(), COLOR_GREEN)
        dob.applyColorTransform()
    }

    override fun tick(dt: Long) {
        val trainVx = train.vx
        // Example: vx 0.2 and dt 16 give dx = -3.2 * dxToAngleFactor, which is added to each
        // wheel's rotation. The local copies let the nullable wheel parts be smart-cast.
        val dx: Float = -(trainVx * dt) * dxToAngleFactor
        val wheel1RotatedPart = wheel1RotatedPart
        if (wheel1RotatedPart != null) wheel1RotatedPart.rotation = wheel1RotatedPart.rotation + dx
        val wheel2RotatedPart = wheel2RotatedPart
        if (wheel2RotatedPart != null) wheel2RotatedPart.rotation = wheel2RotatedPart.rotation + dx

        super.tick(dt)
    }

}
