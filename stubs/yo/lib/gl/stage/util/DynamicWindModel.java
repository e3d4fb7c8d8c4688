// Stand-in for the maker's drawing engine: the wind model that swings lanterns (plain: it keeps its
// stage model, play state and disposal; nothing swings).
package yo.lib.gl.stage.util;

import yo.lib.gl.stage.model.YoStageModel;

public class DynamicWindModel {
    public boolean play;
    private YoStageModel stageModel;
    private boolean disposed;

    public void setStageModel(YoStageModel stageModel) { this.stageModel = stageModel; }
    public YoStageModel getStageModel() { return stageModel; }
    public boolean isDisposed() { return disposed; }

    public void dispose() {
        disposed = true;
        stageModel = null;
    }
}
