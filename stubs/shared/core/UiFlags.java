// Stand-in for the maker's shared library: UI switches of the app.
package shared.core;

public class UiFlags {
    /** The toolbar shows the up arrow that leaves the screen. */
    public static boolean isHomeAsUpEnabled = true;
}
