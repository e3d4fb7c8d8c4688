package yo.host.ui.landscape.binding;

import java.util.ArrayList;
import java.util.List;

import rs.core.i18n.Localizer;
import rs.core.ui.CheckedItem;
import rs.lib.mp.event.Signal;
import yo.host.ui.landscape.organizer.state.BindingDialogState;
import yo.host.ui.landscape.organizer.state.list.BindingState;

/**
 * Where a chosen landscape is shown: for the main geo location the user picks between the
 * location's city (the default) and the current location, wherever it is. The property row and its
 * dialog follow onBindingChange and onDialogChange; the dialog's choice becomes the binding only
 * when accepted. Other locations have one place only, so the row is hidden.
 */
public class BindingController {
    public static final String BINDING_LOCATION = "location";
    public static final String BINDING_GEO_LOCATION = "geoLocation";

    public boolean isGeoLocation;
    public String locationName;
    public final Signal<BindingState> onBindingChange = new Signal<>();
    public final Signal<BindingDialogState> onDialogChange = new Signal<>();

    private final List<CheckedItem> items = new ArrayList<>();
    private boolean started;
    private int initialIndex;
    private int bindingIndex;
    private boolean dialogOpen;
    /**
     * Stays -1 until the dialog first opens, so no choice is marked selected.
     */
    private int dialogIndex = -1;

    /** Builds the choices once and publishes the current row and dialog states. */
    public void start() {
        // The choices are built once, and later starts only republish, keeping the chosen binding.
        // locationName is read only here, so set it before the first start; unset, it shows as
        // "?".
        if (!started) {
            started = true;
            String name = locationName != null ? locationName : "?";
            items.add(new CheckedItem(BINDING_LOCATION, name, Localizer.format("Only when you are in <b>{0}</b>", name)));
            items.add(new CheckedItem(BINDING_GEO_LOCATION, Localizer.get("Current location"), Localizer.get("Wherever you are")));
            // Index 0 is BINDING_LOCATION (the city), and index 1 is BINDING_GEO_LOCATION.
            initialIndex = 0;
            bindingIndex = 0;
        }
        publishBinding();
        publishDialog();
    }

    public void onPropertyClick() {
        // The dialog opens only for the geo location, with the current binding preselected.
        if (!started || !isGeoLocation) return;
        dialogOpen = true;
        dialogIndex = bindingIndex;
        publishDialog();
    }

    public void selectItem(int index) {
        // Ignored while the dialog is closed or when the index is out of range.
        if (!dialogOpen || index < 0 || index >= items.size()) return;
        dialogIndex = index;
        publishDialog();
    }

    public void onDialogAccept() {
        if (!dialogOpen) return;
        dialogOpen = false;
        // Only accepting changes the binding; dismissing keeps it.
        bindingIndex = dialogIndex;
        publishBinding();
        publishDialog();
    }

    public void onDialogDismiss() {
        if (!dialogOpen) return;
        dialogOpen = false;
        publishDialog();
    }

    public boolean isBindingChanged() {
        // True only when the accepted binding differs from the city; choosing the city again
        // counts as unchanged.
        return started && bindingIndex != initialIndex;
    }

    /** The id of the chosen binding: BINDING_LOCATION or BINDING_GEO_LOCATION. */
    public String getBindingPropItem() {
        // Before start there are no items, so BINDING_LOCATION is answered.
        return started ? items.get(bindingIndex).id : BINDING_LOCATION;
    }

    public void dispose() {
        // Only the listeners go; the items and the binding stay.
        onBindingChange.removeAll();
        onDialogChange.removeAll();
    }

    private void publishBinding() {
        // Needs the items, and it is reached only after start has filled them.
        onBindingChange.dispatch(new BindingState(isGeoLocation, items.get(bindingIndex).title));
    }

    private void publishDialog() {
        BindingDialogState state = new BindingDialogState(dialogOpen);
        for (CheckedItem item : items) {
            CheckedItem copy = new CheckedItem(item.id, item.title, item.summary);
            // Listeners get copies, so changing them leaves the items as they are. The list's size
            // before the add is the copy's index.
            copy.selected = state.items.size() == dialogIndex;
            state.items.add(copy);
        }
        state.selectedIndex = dialogIndex;
        onDialogChange.dispatch(state);
    }
}
