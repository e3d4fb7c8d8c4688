package yo.host.ui.landscape.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One category's panel inside the organizer (in R.id.landscape_categories_fragment): the category's
 * grid of LandscapeCategoryItemsFragment over the organizer's list, which it hides. The organizer's
 * controller listens to its LandscapeCategoryViewModel for the landscape picked.
 */
public class LandscapeCategoriesFragment extends LandscapeCategoryItemsFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        root.setBackgroundColor(0xFFFAFAFA);
        // A clickable root consumes taps, so they do not reach the organizer's list underneath.
        root.setClickable(true);
        return root;
    }
}
