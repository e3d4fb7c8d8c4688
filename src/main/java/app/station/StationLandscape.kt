/*
 * Assembles the station scene. doInit first creates the wind model and sets the view's scale and
 * parallax. It then adds sky, land and a season book holding street life, birds, aircraft,
 * balloons, static scenery, trains and wind turbines. Street life is created before its house line
 * so the house line can take the first road. StationHousePart and StationStreetLife read
 * trainsPart, houseLine and windModel through this landscape, so doInit must have run before they
 * do. The wind model's play flag follows the content's play state, and the model is disposed ahead
 * of the base class.
 */
package app.station

import rs.lib.FloatRange
import yo.lib.gl.stage.landscape.LandPart
import yo.lib.gl.stage.landscape.Landscape
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.stage.landscape.parts.BirdsPart
import yo.lib.gl.stage.landscape.parts.SpriteTreeSeasonBook
import yo.lib.gl.stage.landscape.parts.StaticObjectPart
import yo.lib.gl.stage.landscape.parts.airplane.AirplanesPart
import yo.lib.gl.stage.landscape.parts.balloon.BalloonsPart
import yo.lib.gl.stage.sky.ClassicSkyPart
import yo.lib.gl.stage.util.DynamicWindModel
import yo.lib.gl.town.street.Street

class StationLandscape : Landscape() {
    /**
     * These lateinit fields are all assigned in doInit; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var streetLife: StationStreetLife

    lateinit var houseLine: HouseLine
    lateinit var windModel: DynamicWindModel
    lateinit var trainsPart: TrainPart

    override fun doContentPlay(play: Boolean) {
        super.doContentPlay(play)
        // Pauses and resumes the wind along with the rest of the content.
        windModel.play = play
    }

    override fun doDispose() {
        // Disposed before super.doDispose(), the reverse of doInit, where the wind model is
        // created first.
        windModel.dispose()

        super.doDispose()
    }

    override fun doInit() {
        windModel = DynamicWindModel()
        windModel.setStageModel(stageModel)
        // Starts in the current play state, so the wind matches the content even before
        // doContentPlay is first called.
        windModel.play = isPlay

        val view = LandscapeView(this)
        val vectorScale = 1.0666666666666667f
        view.vectorScale = vectorScale
        view.setLandParallaxRadiusVector(30f, 10f)
        view.parallaxFocalLength = 1f
        view.setParallaxDistanceToLand(700f)

        // The metre scale grows with the vector scale: 1.0666667 * 7.2352943 gives about 7.717
        // pixels per metre.
        view.pixelsPerMeter = view.vectorScale * 7.2352943f

        setView(view)

        val sky = ClassicSkyPart("sky")
        view.addSkyPart(sky)

        val landPart = LandPart("land")
        view.addLandPart(landPart)

        val book = SpriteTreeSeasonBook("seasonBook")
        landPart.add(book)

        streetLife = StationStreetLife("streetLife")
        // getRoads returns StationStreetLife's array of defined roads, and index 0 is its only
        // road. The cast to Street holds because that entry is built as a Street.
        val street = streetLife.getRoads()[0] as Street
        houseLine = HouseLine(streetLife, street)
        streetLife.add(houseLine)
        streetLife.setParallaxDistance(700f)
        book.add(streetLife)

        val birds = BirdsPart(300f, "birds", "streetLife")
        birds.setParallaxDistance(Float.NaN)
        birds.birdType = "crow"
        book.add(birds)
        birds.setVectorHeight(150f)

        val airplanes = AirplanesPart()
        airplanes.yRange = FloatRange(500f, 980f)
        airplanes.distanceRange = FloatRange(500f, 2500f)
        book.add(airplanes)

        val balloons = BalloonsPart("balloons", "streetLife")
        balloons.zRange = FloatRange(350f, 1200f)
        // Ground level is given in vector units and scaled: 990 * 1.0666667 = 1056.
        balloons.groundLevel = 990 * view.vectorScale
        book.add(balloons)

        // Tunnel, asphalt, rails and trains share street life's parallax distance of 700. The
        // turbines sit at 1000 and the river layers at 2000, so they move less with parallax.
        var so = StaticObjectPart("tunnelFront", 10f)
        so.setParallaxDistance(700f)
        so.snowAlways = true
        book.add(so)

        so = StaticObjectPart("asphalt", 170f)
        so.setParallaxDistance(700f)
        book.add(so)

        so = StaticObjectPart("rails", 10f)
        so.setParallaxDistance(700f)
        book.add(so)

        so = StaticObjectPart("tunnelBack", 10f)
        so.setParallaxDistance(700f)
        book.add(so)

        // Kept in a field so StationHousePart's tap handler can call resumeTrain on it.
        trainsPart = TrainPart()
        trainsPart.setParallaxDistance(700f)
        book.add(trainsPart)

        var wheel = WheelPart("windTurbineBig", 1500f)
        wheel.setParallaxDistance(1000f)
        book.add(wheel)

        wheel = WheelPart("windTurbineSmall", 2000f)
        wheel.setParallaxDistance(1000f)
        book.add(wheel)

        so = StaticObjectPart("riverValley", 1000f)
        so.setParallaxDistance(2000f)
        so.snowInWinter = true
        book.add(so)

        so = StaticObjectPart("river", 2000f)
        so.setParallaxDistance(2000f)
        so.snowInWinter = true
        book.add(so)

        book.add(StationExtraPart())


    }
}
