// Stand-in for the ads library's rewarded-video controller (ads: plain stand-in, no ad is shown);
// it belongs to one app and is disposed with it.
package yo.app.view.ads;

import platform.app.App;

public class RewardedVideoOwner {
    private boolean disposed;

    public RewardedVideoOwner(App app) {
    }

    public boolean isDisposed() { return disposed; }

    public void dispose() {
        disposed = true;
    }
}
