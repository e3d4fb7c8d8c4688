// Stand-in for the maker's shared library: small list helpers (find, indexOf, forEach) driven by
// a Condition or a Visitor that reads the current element.
package rs.core.collection;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {
    /** Test of one element: condition() reads the inherited field item. */
    public abstract static class Condition<T> {
        protected T item;

        protected abstract boolean condition();

        public final boolean test(T value) {
            item = value;
            return condition();
        }
    }

    /** Work on one element: run() reads getItem() (and getIndex()). */
    public abstract static class Visitor<T> {
        private T item;
        private int index;

        public abstract void run();

        public T getItem() { return item; }
        public int getIndex() { return index; }

        final void visit(T value, int position) {
            item = value;
            index = position;
            run();
        }
    }

    /** The first element that meets the condition, or null (a null list has none). */
    public static <T> T find(List<T> list, Condition<T> condition) {
        int index = indexOf(list, condition);
        return index < 0 ? null : list.get(index);
    }

    /** The index of the first element that meets the condition, or -1. */
    public static <T> int indexOf(List<T> list, Condition<T> condition) {
        if (list == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            if (condition.test(list.get(i))) return i;
        }
        return -1;
    }

    /** Visits every element in order; the visitor may change the list (a copy is walked). */
    public static <T> void forEach(List<T> list, Visitor<T> visitor) {
        if (list == null) return;
        List<T> copy = new ArrayList<>(list);
        for (int i = 0; i < copy.size(); i++) visitor.visit(copy.get(i), i);
    }
}
