package app.station

import yo.lib.gl.stage.landscape.LandscapePart

/**
 * The scene's last part, drawn over the others: the station's foreground extras ("extra" in the
 * landscape's sprite tree).
 */
class StationExtraPart : LandscapePart("extra")
