package yo.host.ui.landscape;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import yo.app.R;
import yo.host.ui.landscape.binding.BindingController;
import yo.host.ui.landscape.organizer.BindingViewModel;
import yo.host.ui.landscape.property.CheckedPropertyAdapter;
import yo.lib.android.view.PropertyView;

@RunWith(RobolectricTestRunner.class)
public class TopSectionFragmentTest {
    private static final int CONTAINER = View.generateViewId();

    /** The owner of the shared BindingViewModel, for the main geo location in Paris. */
    public static class Parent extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            BindingController controller = ViewModelProviders.of(this).get(BindingViewModel.class).getController();
            controller.isGeoLocation = true;
            controller.locationName = "Paris";
            FrameLayout view = new FrameLayout(requireContext());
            view.setId(CONTAINER);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle state) {
            getChildFragmentManager().beginTransaction().add(CONTAINER, new TopSectionFragment()).commitNow();
        }
    }

    private static AlertDialog openDialog(PropertyView property) {
        property.performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String summary(PropertyView property) {
        return ((TextView) property.getChildAt(1)).getText().toString();
    }

    private static boolean radioChecked(ListView list, int position) {
        return ((RadioButton) list.getAdapter().getView(position, null, list).findViewById(R.id.radio)).isChecked();
    }

    @Test
    public void theDialogMovesItsSelectionAndOkChangesTheBinding() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Parent()).commitNow();
        PropertyView property = activity.findViewById(R.id.landscape_binding);
        assertEquals("Where to show the landscape?", ((TextView) property.getChildAt(0)).getText().toString());
        assertEquals("Paris", summary(property));

        AlertDialog dialog = openDialog(property);
        ListView list = dialog.getListView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Only when you are in Paris", ((TextView) row.findViewById(R.id.summary)).getText().toString());
        assertTrue(radioChecked(list, 0));
        list.performItemClick(null, 1, 1);
        assertFalse(radioChecked(list, 0));
        assertTrue(radioChecked(list, 1));
        assertTrue(dialog.isShowing());

        // Cancel keeps the binding; the next dialog starts from it again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Paris", summary(property));
        dialog = openDialog(property);
        assertTrue(((CheckedPropertyAdapter) dialog.getListView().getAdapter()).getItem(0).selected);
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Current location", summary(property));
    }
}
