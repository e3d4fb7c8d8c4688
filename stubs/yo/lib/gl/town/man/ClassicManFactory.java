// Stand-in for the maker's town engine: creates men, by kind name ("new_man" gives a NewMan) or
// by town type.
package yo.lib.gl.town.man;

public class ClassicManFactory {
    public static final int TYPE_CHILD = 1;
    public static final int TYPE_ADULT = 3;
    public static final int TYPE_SURPRISE = 7;

    /** A man of a town type (TYPE_*; a child is smaller); the caller randomises him. */
    public Man createForType(int type) {
        Man man = new Man();
        man.setName("man" + type);
        man.type = type;
        if (type == TYPE_CHILD) man.setScale(0.6f);
        return man;
    }

    public static boolean isOfType(Man man, int type) {
        return man.type == type;
    }

    public Man createMan(String kind) {
        Man man = "new_man".equals(kind) ? new NewMan() : new Man();
        man.setName(kind);
        return man;
    }
}
