/*
 * Builds a house whose third room holds an opening door, and adds a tappable object that resumes
 * the station's trains. doAddRooms creates three rooms through the house's room factory and
 * attaches the Door to the last one. doInit adds the tappable object and a second static object
 * that cannot be tapped. The tap handler casts the landscape, so this part only works inside a
 * StationLandscape.
 */
package app.station

import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.Point
import rs.lib.base.geom.ScreenRect
import rs.lib.mp.pixi.InteractionEvent
import yo.lib.gl.stage.landscape.parts.StaticObjectPart
import yo.lib.gl.town.house.Door
import yo.lib.gl.town.house.SimpleHousePart

class StationHousePart(path: String, parallaxDistance: Float) : SimpleHousePart(path, parallaxDistance) {
    lateinit var door: Door

    private val tapListener = EventListener<InteractionEvent> { triggerTrains() }

    private fun triggerTrains() {
        // The cast throws ClassCastException if this part is placed in any other landscape type.
        val landscape = landscape as StationLandscape
        landscape.trainsPart.resumeTrain()
    }

    override fun doAddRooms() {
        val builder = myHouse.roomFactory
        builder.livingEmpty("w1")
        builder.livingClassic("w2")
        val nearRoom = builder.livingEmpty("w3")
        door = Door(nearRoom)
        door.openSoundName = "door_open-03"
        door.closeSoundName = "door_close-03"
        // The enter point is given in unscaled vector units and multiplied by vectorScale, so it
        // scales with the rest of the art.
        door.setEnterScreenPoint(Point(383 * vectorScale, 1154 * vectorScale))
        door.enterRadius = 8
        val c = door.controller
        c.maxAngle = 90f
        c.pivotAxis = 1
        nearRoom.addChild(door)
    }

    override fun doInit() {
        super.doInit()
        val cock = StaticObjectPart("cock", myDistance)
        cock.interactive = true
        val w = 100 * vectorScale
        // With w = 100 * vectorScale, the hit area is a w-by-w square centred on the object's
        // origin, spanning -w/2 to +w/2 on both axes.
        cock.hitRect = ScreenRect(-w / 2, -w / 2, w, w)
        cock.onTap.add(tapListener)
        add(cock)

        val scissors = StaticObjectPart("scissors", myDistance)
        add(scissors)
    }
}
