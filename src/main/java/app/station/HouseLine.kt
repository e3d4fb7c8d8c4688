package app.station

import yo.lib.gl.stage.landscape.LandscapePart
import yo.lib.gl.town.street.Street

/**
 * The row of houses along the station street, left to right: three station houses, the terminal,
 * two more station houses and the empty house. The street life reads their doors as its door
 * locations.
 */
class HouseLine(streetLife: StationStreetLife, street: Street) : LandscapePart() {
    /**
     * All seven houses share DISTANCE, so the whole row stands at one depth and moves with that
     * one value.
     */
    val house1 = StationHousePart("house1", DISTANCE)
    val house2 = StationHousePart("house2", DISTANCE)
    val house3 = StationHousePart("house3", DISTANCE)
    val terminal = DoorHousePart("terminal", DISTANCE)
    val house4 = StationHousePart("house4", DISTANCE)
    val house5 = StationHousePart("house5", DISTANCE)
    val emptyHouse = EmptyHousePart("emptyHouse", DISTANCE)

    init {
        // Added in the row's left-to-right order, with the terminal fourth and the empty house
        // last; keep this order in step with the row described above.
        for (house in arrayOf(house1, house2, house3, terminal, house4, house5, emptyHouse)) {
            add(house)
        }
    }

    companion object {
        /** The houses stand at the benches' distance, by the street. */
        const val DISTANCE = 170f
    }
}
