/*
 * Adapts the platform App to a host fragment: permission requests, tab selection and permission
 * callbacks are passed to the owning fragment. A rewarded-video owner is created on first request
 * and disposed along with the app.
 */
package yo.activity;

import platform.app.App;
import platform.app.PermissionCallback;

import yo.app.view.ads.RewardedVideoOwner;

public class HostApp extends App {
    private RewardedVideoOwner rewardedVideoOwner;
    public HostApp(HostFragment fragment) {
        super(fragment.getActivity(), "app");
        this.owner = fragment;
    }

    @Override
    protected void onInit() {

    }

    @Override
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        ((HostFragment)this.owner).requestPermissions(permissions, callback);
    }

    @Override
    public void onSelectedItem(int index) {
        ((HostFragment)this.owner).selectTab(index);
    }

    @Override
    public void disposeAll() {
        // Base disposal runs first. Then the owner is cleared, so the forwarding methods, which
        // cast and call the owner, must not run after this.
        super.disposeAll();
        this.owner = null;
        if (this.rewardedVideoOwner != null) {
            this.rewardedVideoOwner.dispose();
            this.rewardedVideoOwner = null;
        }
    }

    /**
     * Created lazily and cached; a call after disposeAll creates a fresh instance.
     */
    public RewardedVideoOwner getRewardedVideoOwner() {
        if (this.rewardedVideoOwner == null) {
            this.rewardedVideoOwner = new RewardedVideoOwner(this);
        }
        return this.rewardedVideoOwner;
    }

    @Override
    public void onCallback(PermissionCallback callback) {
        ((HostFragment)this.owner).handleCallback(callback);
    }
}
