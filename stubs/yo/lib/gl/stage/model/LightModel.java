// Stand-in for the maker's drawing engine: the stage's light. darkness runs from 0 (day) to 1
// (night); it is dark for a human from 0.5 on. Changes tell the stage model (delta.light).
package yo.lib.gl.stage.model;

public class LightModel {
    private final YoStageModel model;
    private float darkness;

    LightModel(YoStageModel model) {
        this.model = model;
    }

    public float getDarkness() { return darkness; }

    public void setDarkness(float darkness) {
        darkness = Math.max(0f, Math.min(1f, darkness));
        if (this.darkness == darkness) return;
        this.darkness = darkness;
        model.lightChanged();
    }

    public boolean isDarkForHuman() {
        return darkness >= 0.5f;
    }

    public void setDarkForHuman(boolean dark) {
        setDarkness(dark ? 1f : 0f);
    }
}
