// Stand-in for the maker's engine library: the one signal class; dispatch calls every listener.
package rs.lib.mp.event;

import java.util.ArrayList;
import java.util.List;

public class Signal<T> {
    private final List<EventListener<T>> listeners = new ArrayList<>();
    private final List<EventListener<T>> once = new ArrayList<>();

    public void add(EventListener<T> listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void addOnce(EventListener<T> listener) {
        add(listener);
        once.add(listener);
    }

    public void addListener(EventListener<T> listener) {
        add(listener);
    }

    public void listen(EventListener<T> listener) {
        add(listener);
    }

    public void subscribe(EventListener<T> listener) {
        add(listener);
    }

    public void remove(EventListener<T> listener) {
        listeners.remove(listener);
        once.remove(listener);
    }

    public void removeListener(EventListener<T> listener) {
        remove(listener);
    }

    public void removeAll() {
        listeners.clear();
        once.clear();
    }

    public void removeAllListeners() {
        removeAll();
    }

    public void clear() {
        removeAll();
    }

    public void dispose() {
        removeAll();
    }

    public void dispatch(T value) {
        for (EventListener<T> listener : new ArrayList<>(listeners)) {
            if (once.remove(listener)) listeners.remove(listener);
            listener.onEvent(value);
        }
    }
}
