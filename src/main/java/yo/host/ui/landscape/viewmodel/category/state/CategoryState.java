package yo.host.ui.landscape.viewmodel.category.state;

/**
 * The state of one category of the organizer: while loading, and the outcome of a reload (empty,
 * changed, the index of the selected item or -1).
 */
public class CategoryState {
    public final String categoryId;
    public boolean loading;
    public boolean isEmpty;
    public boolean isChanged;
    /**
     * -1 means no item of the category is selected.
     */
    public int selectedItemIndex = -1;

    public CategoryState(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String toString() {
        // False flags are left out, e.g. "CategoryState(native, loading, selected=-1)".
        return "CategoryState(" + categoryId + (loading ? ", loading" : "") + (isEmpty ? ", empty" : "")
                + (isChanged ? ", changed" : "") + ", selected=" + selectedItemIndex + ")";
    }
}
