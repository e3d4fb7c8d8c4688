/*
 * Holds train constants: two extra state codes, the base acceleration per vector scale unit, the
 * steam duration for braking, and train kind keys.
 */
package yo.lib.gl.town.train;

public final class TrainKt {
    public static final float DEFAULT_VECTOR_AX = 1.0E-4f;
    public static final int STATE_IGNITION = 4;
    public static final int STATE_STATION_STOP = 3;
    public static final long STOP_STEAM_BOOST_MS = 500;
    public static final String TRAIN_GOODS = "goods";
    public static final String TRAIN_PASSENGER = "passenger";
}
