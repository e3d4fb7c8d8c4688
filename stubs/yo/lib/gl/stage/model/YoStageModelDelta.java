// Stand-in for the maker's drawing engine: what changed in the stage model.
package yo.lib.gl.stage.model;

public class YoStageModelDelta {
    public boolean all;
    public boolean weather;
    public boolean light;
    public boolean location;

    public static YoStageModelDelta all() {
        YoStageModelDelta d = new YoStageModelDelta();
        d.all = true;
        return d;
    }
}
