package yo.host.ui.landscape.organizer.state;

/** The landscape repository's loading flag, with the item being loaded (null: none). */
public class LoadingState {
    public final boolean loading;
    public final String landscapeId;

    public LoadingState(boolean loading) {
        // A null id means the loading is not tied to one item.
        this(loading, null);
    }

    public LoadingState(boolean loading, String landscapeId) {
        this.loading = loading;
        this.landscapeId = landscapeId;
    }

    @Override
    public String toString() {
        // For example, LoadingState(true, x) or just LoadingState(false) when there is no id.
        return "LoadingState(" + loading + (landscapeId == null ? "" : ", " + landscapeId) + ")";
    }
}
