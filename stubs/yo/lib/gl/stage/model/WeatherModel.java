// Stand-in for the maker's drawing engine: the stage's weather as the scene reads it (the air
// temperature in degrees Celsius). Changes tell the stage model (delta.weather).
package yo.lib.gl.stage.model;

public class WeatherModel {
    private final YoStageModel model;
    private final Temperature temperature = new Temperature();

    WeatherModel(YoStageModel model) {
        this.model = model;
    }

    public Temperature getTemperature() { return temperature; }

    public class Temperature {
        private float value = 15f;

        public float getValue() { return value; }

        public void setValue(float value) {
            if (this.value == value) return;
            this.value = value;
            model.weatherChanged();
        }
    }
}
