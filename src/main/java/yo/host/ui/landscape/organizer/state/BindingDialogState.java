package yo.host.ui.landscape.organizer.state;

import java.util.ArrayList;
import java.util.List;

import rs.core.ui.CheckedItem;

/**
 * The binding dialog's state: shown or not, its choices and the checked one. The category view
 * model also sends it as its progress state.
 */
public class BindingDialogState {
    public final boolean visible;
    public List<CheckedItem> items = new ArrayList<>();
    /**
     * -1 means no choice is checked; the dialog builder passes it on as the checked row.
     */
    public int selectedIndex = -1;

    public BindingDialogState(boolean visible) {
        this.visible = visible;
    }
}
