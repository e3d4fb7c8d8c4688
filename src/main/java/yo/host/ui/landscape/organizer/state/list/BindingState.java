package yo.host.ui.landscape.organizer.state.list;

/** The binding property's row: shown or not, and the summary naming the chosen binding. */
public class BindingState {
    public final boolean visible;
    /**
     * The summary only matters when visible is true.
     */
    public final String summary;

    public BindingState(boolean visible, String summary) {
        this.visible = visible;
        this.summary = summary;
    }
}
