// Stand-in for the maker's shared library: a map that keeps its keys in insertion order.
package core.base;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class IndexedMap<K, V> {
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>();

    public int size() { return map.size(); }
    public List<K> keys() { return new ArrayList<>(map.keySet()); }
    public V put(K key, V value) { return map.put(key, value); }
    public V get(Object key) { return map.get(key); }
}
