package yo.host.ui.landscape.organizer.state.list;

/** Tells a list which row changed and must be redrawn. */
public class ItemSelection {
    public final int index;

    /**
     * Protected: instances come from subclasses, such as Update.of.
     */
    protected ItemSelection(int index) {
        this.index = index;
    }

    /** The row at index changed (its selection or its loading state). */
    public static final class Update extends ItemSelection {
        private Update(int index) {
            super(index);
        }

        public static ItemSelection of(int index) {
            return new Update(index);
        }
    }

    @Override
    public String toString() {
        // For example, "Update(3)" in logs.
        return getClass().getSimpleName() + "(" + index + ")";
    }
}
