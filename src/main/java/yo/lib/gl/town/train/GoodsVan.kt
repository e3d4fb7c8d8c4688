/*
 * Dresses a goods van sprite according to its type. randomise() picks one builder from type, and
 * that builder takes named sprites from the sprite tree, places them at fixed points from
 * GoodsVanKt, adds them to the van's display containers and tints them with fixed colours. Set
 * type, primaryColor, openContainerLoad and tankType before calling randomise(), because the
 * builders read them only then. Most builders first darken the trolley top. Calling randomise()
 * again adds a second set of sprites and does not replace the first.
 */
package yo.lib.gl.town.train

import rs.lib.gl.sprite.SpriteTree
import rs.lib.util.RandomUtils
import rs.lib.mp.color.ColorTransformUtils
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.town.train.GoodsVanKt.*

class GoodsVan(
    val spriteTree: SpriteTree,
    landscapeView: LandscapeView,
    dob: DisplayObject
) : Van(landscapeView, dob) {
    // Chooses the builder in randomise(). The default "random" matches none of its cases, so a van
    // left at the default gets no load sprites.
    var type: String = "random"
    // -0x1 means no colour was chosen. Only the ntv builder reads this field, and in that case it
    // picks a random entry from getCOLORS_NTV().
    var primaryColor: Int = -0x1

    // Read only for the container type. Null is treated as "empty", and any value other than
    // "coal" or "sand" adds no load.
    var openContainerLoad: String? = null
    // Read only for the tank type. "milk", "oil" and "well" pick the colour and logo, and any
    // other value leaves a plain black tank with no logo.
    var tankType: String? = null

    init {
        // The attach offset is given in unscaled vector units and multiplied by vectorScale, like
        // the scaled sprite positions below.
        attachX = 257.2f * vectorScale
    }

    // Adds the barrels first and then the flat car, so the flat car is drawn over the barrels.
    private fun randomiseBarrels() {
        softBlackTrolleyTop()
        var dob = spriteTree.buildDobForKey("Barrels")
        dob.x = BARRELS_POINT.x * vectorScale
        dob.y = BARRELS_POINT.y * vectorScale
        container.addChild(dob)
        dob.name = "barrels"
        var color = COLOR_BARRELS
        ColorTransformUtils.tint(dob.requestColorTransform(), color)
        dob.applyColorTransform()

        dob = spriteTree.buildDobForKey("FlatCar")
        dob.x = FLAT_CAR_POINT.x * vectorScale
        dob.y = FLAT_CAR_POINT.y * vectorScale
        container.addChild(dob)
        dob.name = "flatCar"
        color = COLOR_FLAT_CAR
        ColorTransformUtils.tint(dob.requestColorTransform(), color)
        dob.applyColorTransform()
    }
    private fun randomiseCoal() {
        var container = spriteTree.buildDobForKey("Coal") as DisplayObjectContainer
        container.x = COAL_POINT.x
        container.y = COAL_POINT.y
        // Inserted at index 0, so the coal is drawn behind everything already in the van's
        // container. The local name shadows the field, which is why the van's container is reached
        // through this.container.
        this.container.addChildAt(container, 0)
        container.name = "coal"
        ColorTransformUtils.tintAll(container.requestColorTransform(), COLOR_COAL)
    }

    private fun randomiseNtv() {
        softBlackTrolleyTop()

        var container = spriteTree.buildDobForKey("NtvVan")
        container.x = NTV_POINT.x * vectorScale
        container.y = NTV_POINT.y * vectorScale
        this.container.addChild(container)
        container.name = "ntv"
        var color = this.primaryColor
        if (color == -0x1) color = RandomUtils.randomElement(getCOLORS_NTV())

        // The NTV sprite must contain children named body and top, or the casts throw. Both
        // children get the same colour.
        var dob = (container as DisplayObjectContainer).getChildByName("body") as DisplayObject
        ColorTransformUtils.tint(dob.requestColorTransform(), color)
        dob.applyColorTransform()
        dob = container.getChildByName("top") as DisplayObject
        ColorTransformUtils.tint(dob.requestColorTransform(), color)
        dob.applyColorTransform()
    }

    private fun randomiseOpenContainer() {
        val container = spriteTree.buildDobForKey("VanContainer") as DisplayObjectContainer
        container.x = CONTAINER_POINT.x
        container.y = CONTAINER_POINT.y
        (content as DisplayObjectContainer).addChild(container)
        container.name = "container"
        var color = COLOR_BROWN_CONTAINER
        var dob = container.getChildByName("body") as DisplayObject
        ColorTransformUtils.tint(dob.requestColorTransform(), color)
        dob.applyColorTransform()

        val load = this.openContainerLoad ?: "empty"
        if (load == "coal") {
            randomiseCoal()
        }
        else if (load == "sand") {
            randomiseSand()
        }
    }

    private fun randomiseSand() {
        var dob = spriteTree.buildDobForKey("Sand") as DisplayObject
        dob.x = SAND_POINT.x
        dob.y = SAND_POINT.y
        // Index 0 places the sand behind the van's existing children, as with coal.
        container.addChildAt(dob, 0)
        dob.name = "sand"
        val color = COLOR_SAND
        ColorTransformUtils.tintAll(dob.requestColorTransform(), color)
    }

    private fun randomiseTank() {
        softBlackTrolleyTop()
        val container = spriteTree.buildDobForKey("Tank") as DisplayObjectContainer
        container.x = TANK_POINT.x
        container.y = TANK_POINT.y
        this.container.addChild(container)
        container.name = "tank"
        val dob = container.getChildByName("body") as DisplayObject
        val rails = container.getChildByName("rails") as DisplayObject
        var color = COLOR_BLACK
        var logoName: String? = null
        // Example: tankType "oil" keeps COLOR_BLACK, makes the rails visible and adds the Oil logo
        // at alpha 0.15, so both the body and the rails end up tinted black.
        if (tankType == "milk") {
            color = COLOR_MILK
            logoName = "Milk"
        }
        else if (tankType == "oil") {
            rails.isVisible = true
            logoName = "Oil"
        }
        else if (tankType == "well") {
            color = COLOR_WELL
            logoName = "WellLogo"
        }

        if (logoName != null) {
            val logo = spriteTree.buildDobForKey(logoName)
            logo.x = TANK_CENTER_POINT.x * vectorScale
            logo.y = TANK_CENTER_POINT.y * vectorScale
            if (tankType == "oil") {
                logo.alpha = 0.15f
            }
            logo.data = "mirror"
            container.addChild(logo)
        }

        ColorTransformUtils.tint(dob.requestColorTransform(), color)
        dob.applyColorTransform()
        // Rails are tinted only while visible. In this method only the oil case makes them
        // visible, so other tanks leave their rails untinted unless the sprite already shows them.
        if (rails.isVisible) {
            ColorTransformUtils.tint(rails.requestColorTransform(), color)
            rails.applyColorTransform()
        }
    }

    // Adds three layers in order: wood, then poles, then the flat car. Each later layer is drawn
    // over the earlier ones.
    private fun randomiseWood() {
        softBlackTrolleyTop()
        var dob = spriteTree.buildDobForKey("Wood")
        dob.x = WOOD_POINT.x * vectorScale
        dob.y = WOOD_POINT.y * vectorScale
        container.addChild(dob)
        dob.name = "wood"
        var color = COLOR_WOOD
        ColorTransformUtils.tint(dob.requestColorTransform(), color)
        dob.applyColorTransform()

        dob = spriteTree.buildDobForKey("FlatCarPoles")
        dob.x = FLAT_CAR_POLES_POINT.x * vectorScale
        dob.y = FLAT_CAR_POLES_POINT.y * vectorScale
        container.addChild(dob)
        dob.name = "poles"
        color = COLOR_BROWN
        ColorTransformUtils.tint(dob.requestColorTransform(), color)
        dob.applyColorTransform()

        dob = spriteTree.buildDobForKey("FlatCar")
        dob.x = FLAT_CAR_POINT.x * vectorScale
        dob.y = FLAT_CAR_POINT.y * vectorScale
        container.addChild(dob)
        dob.name = "flatCar"
        color = COLOR_FLAT_CAR
        ColorTransformUtils.tint(dob.requestColorTransform(), color)
        dob.applyColorTransform()
    }

    // Requires the van's container to hold a container named trolley with a child named top.
    // Otherwise the casts throw before any load sprite is added.
    private fun softBlackTrolleyTop() {
        var trolley = this.container.getChildByName("trolley") as DisplayObjectContainer
        var dob = trolley.getChildByName("top") as DisplayObject
        ColorTransformUtils.tint(dob.requestColorTransform(), COLOR_SOFT_BLACK)
        dob.applyColorTransform()
    }

    // Stops at the first matching type. An unknown type falls through and changes nothing.
    fun randomise() {
        val t = type
        if (t == "container") {
            randomiseOpenContainer()
            return
        }
        if (t == "tank") {
            randomiseTank()
            return
        }
        if (t == "wood") {
            randomiseWood()
            return
        }
        if (t == "barrels") {
            randomiseBarrels()
            return
        }
        if (t == "ntv") {
            randomiseNtv()
            return
        }

    }
}
