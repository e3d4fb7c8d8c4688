// Stand-in for the maker's town engine: the newer man model and its roles.
package yo.lib.gl.town.man;

public class NewMan extends Man {
    public static final String TRAIN_ENGINEER = "trainEngineer";
}
