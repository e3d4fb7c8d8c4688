package yo.host.ui.landscape.property;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import rs.core.i18n.Localizer;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.event.Signal;
import yo.app.R;
import yo.host.ui.landscape.organizer.state.BindingDialogState;

/**
 * Builds the binding choice dialog: a radio list of the state's items (CheckedPropertyAdapter), OK
 * and Cancel. A tap on a row sends its index through onItemSelected and leaves the dialog open; OK
 * sends onAccept, Cancel and back send onDismiss. onPositiveClick and onNegativeClick are the same
 * two events, each holding one listener that setListener replaces.
 */
public class BindingDialogBuilder {
    public String title;
    public BindingDialogState dialogState;
    public final Signal<Integer> onAccept = new Signal<>();
    public final Signal<Integer> onDismiss = new Signal<>();
    public final Signal<Integer> onItemSelected = new Signal<>();
    public final Slot onPositiveClick = new Slot(onAccept);
    public final Slot onNegativeClick = new Slot(onDismiss);

    public void setTitle(String title) {
        this.title = title;
    }

    public void setState(BindingDialogState state) {
        this.dialogState = state;
    }

    public AlertDialog build(Activity activity) {
        // With no state set, the dialog shows a visible state with no items and none checked.
        BindingDialogState state = dialogState != null ? dialogState : new BindingDialogState(true);
        // The adapter gets a copy, so later changes to state.items do not change the shown list.
        CheckedPropertyAdapter adapter = new CheckedPropertyAdapter(activity, R.layout.checked_property_view_layout, new ArrayList<>(state.items));
        // The adapter and the dialog both get selectedIndex; -1 checks no row.
        adapter.setSelectedIndex(state.selectedIndex);
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(adapter, state.selectedIndex, (dialog, which) -> onItemSelected.dispatch(which))
                .setPositiveButton(Localizer.get("OK"), (dialog, which) -> onAccept.dispatch(which))
                .setNegativeButton(Localizer.get("Cancel"), (dialog, which) -> onDismiss.dispatch(which))
                .setOnCancelListener(dialog -> onDismiss.dispatch(DialogInterface.BUTTON_NEGATIVE))
                .create();
    }

    /** One listener on a dialog event. */
    public static final class Slot {
        private final Signal<Integer> signal;
        private EventListener<Integer> listener;

        Slot(Signal<Integer> signal) {
            this.signal = signal;
        }

        public void setListener(EventListener<Integer> listener) {
            // The previous listener is removed first, so this slot adds at most one; null just
            // clears it. Listeners added straight to the signal are untouched.
            if (this.listener != null) signal.remove(this.listener);
            this.listener = listener;
            if (listener != null) signal.add(listener);
        }
    }
}
