// Stand-in for the maker's shared library: turns a Kotlin lambda into the program's EventListener.
package shared.lib.util.event;

import kotlin.jvm.functions.Function1;
import rs.lib.mp.event.EventListener;

public class EventListeners {
    public static <T> EventListener<T> wrap(Function1<? super T, ?> function) {
        return function::invoke;
    }

    public static <T> EventListener<T> create(Function1<? super T, ?> function) {
        return wrap(function);
    }
}
