// Stand-in for the maker's drawing engine: the stage model (ticker, wind, light, weather,
// location). Setters tell onChange what changed; findColorTransform gives the light's tint.
package yo.lib.gl.stage.model;

import rs.lib.mp.event.Signal;

public class YoStageModel {
    public final Signal<YoStageModelDelta> onChange = new Signal<>();
    private final Ticker ticker = new Ticker();
    private float windSpeed2d;

    public Ticker getTicker() { return ticker; }
    public float getWindSpeed2d() { return windSpeed2d; }

    /** Wind speed along the screen in metres per second (negative: to the left). */
    public void setWindSpeed2d(float windSpeed2d) {
        this.windSpeed2d = windSpeed2d;
        YoStageModelDelta d = new YoStageModelDelta();
        d.weather = true;
        onChange.dispatch(d);
    }
}
