package yo.activity;

import m.Unit;
import m.b0.c.Function0;

/**
 * Deferred dispatch of a message that is dropped once its owner is disposed; invoke always returns
 * null rather than a Unit.
 */
class DeferredCall implements Function0<Unit> {
    final PendingOwner owner;
    final String message;

    DeferredCall(PendingOwner owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public Unit invoke() {
        if (owner.disposed) {
            return null;
        }
        owner.dispatch(message);
        return null;
    }
}
