package yo.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Deferred dispatch of a message that is dropped once its owner is disposed.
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
            return Unit.INSTANCE;
        }
        owner.dispatch(message);
        return Unit.INSTANCE;
    }
}
