// Stand-in for the maker's platform library: the app's screen: the stage the landscape is drawn on.
package platform.app;

import yo.lib.gl.stage.YoStage;

public class AppScreen {
    public final YoStage yostage;

    public AppScreen(YoStage yostage) {
        this.yostage = yostage;
    }
}
