// Stand-in for the maker's town library: a node of the street map where roads meet.
package yo.lib.gl.town.street;

public class Intersection {
}
