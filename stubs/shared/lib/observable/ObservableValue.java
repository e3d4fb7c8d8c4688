// Stand-in for the maker's shared library: a value holder that tells its listeners of each change
// (a value equal to the current one is not dispatched).
package shared.lib.observable;

import rs.lib.mp.event.EventListener;
import rs.lib.mp.event.Signal;

public class ObservableValue<T> {
    public final Signal<T> onChange = new Signal<>();
    private T value;

    public ObservableValue() {
    }

    public ObservableValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        if (value == null ? this.value == null : value.equals(this.value)) return;
        this.value = value;
        onChange.dispatch(value);
    }

    public void addListener(EventListener<T> listener) {
        onChange.add(listener);
    }

    public void removeListener(EventListener<T> listener) {
        onChange.remove(listener);
    }

    public void dispose() {
        onChange.dispose();
    }
}
