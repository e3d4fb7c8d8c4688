// Stand-in for the maker's engine library: the one event listener interface of the program.
package rs.lib.mp.event;

public interface EventListener<T> {
    void onEvent(T value);
}
