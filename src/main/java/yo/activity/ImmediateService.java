/*
 * Runs submitted work synchronously on the calling thread; starting the service does nothing, and
 * it reports itself inactive.
 */
package yo.activity;

import shared.core.util.service.AbstractService;

import platform.app.App;

public class ImmediateService extends AbstractService {
    public ImmediateService(App app) {
    }

    public void runNow(Runnable runnable) {
        runnable.run();
    }

    public boolean isActive() {
        return false;
    }

    @Override
    protected void doStart() {
    }
}
