// Stand-in for the maker's platform library: the app's view: its screen.
package platform.app;

public class AppView {
    public final AppScreen screen;

    public AppView(AppScreen screen) {
        this.screen = screen;
    }
}
