// Stand-in for the maker's drawing engine: the stage model (ticker, wind, light, weather,
// location). Setters tell onChange what changed; findColorTransform gives the light's tint.
package yo.lib.gl.stage.model;

import rs.lib.mp.event.Signal;

public class YoStageModel {
    public final Signal<YoStageModelDelta> onChange = new Signal<>();
    private final Ticker ticker = new Ticker();
    private float windSpeed2d;
    private final yo.lib.model.location.Location location = new yo.lib.model.location.Location();

    private final LightModel light = new LightModel(this);
    private final WeatherModel weather = new WeatherModel(this);

    public Ticker getTicker() { return ticker; }
    /** The location the stage shows (its info names the place). */
    public yo.lib.model.location.Location getLocation() { return location; }
    public LightModel getLight() { return light; }
    public WeatherModel getWeather() { return weather; }

    /** The light's colour transform for an object at that distance (metres), written into ct. */
    public void findColorTransform(float[] ct, float distance) {
        findColorTransform(ct, distance, null);
    }

    /**
     * The light's colour transform, written into ct: the identity by day, darker and bluer towards
     * night. Layer "light" is for things that give light (lit windows, lamps): they keep their own
     * colour at any hour. The stand-in has no air haze, so the distance changes nothing.
     */
    public void findColorTransform(float[] ct, float distance, String layer) {
        float d = "light".equals(layer) ? 0f : light.getDarkness();
        ct[0] = 1f - 0.7f * d;
        ct[1] = 1f - 0.65f * d;
        ct[2] = 1f - 0.45f * d;
        ct[3] = 1f;
        ct[4] = 0f;
        ct[5] = 0f;
        ct[6] = 0f;
        ct[7] = 0f;
    }

    void lightChanged() {
        YoStageModelDelta d = new YoStageModelDelta();
        d.light = true;
        onChange.dispatch(d);
    }

    void weatherChanged() {
        YoStageModelDelta d = new YoStageModelDelta();
        d.weather = true;
        onChange.dispatch(d);
    }
    public float getWindSpeed2d() { return windSpeed2d; }

    /** Wind speed along the screen in metres per second (negative: to the left). */
    public void setWindSpeed2d(float windSpeed2d) {
        this.windSpeed2d = windSpeed2d;
        YoStageModelDelta d = new YoStageModelDelta();
        d.weather = true;
        onChange.dispatch(d);
    }
}
