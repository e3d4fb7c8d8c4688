// Stand-in for the maker's shared library: a Java-7 style predicate.
package rs.core.collection;

public interface Predicate<T> {
    boolean test(T value);
}
