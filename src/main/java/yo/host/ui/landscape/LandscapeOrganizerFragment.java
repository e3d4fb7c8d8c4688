/*
 * Shows the landscape organizer as a vertical list, rebuilt from the view model's categories: each
 * category gets a tappable title and a horizontally scrolling row of landscape cells. onCreate
 * starts the view model once from the fragment arguments. onViewCreated then ties the top
 * section's binding controller to it and observes the categories, so it does nothing when onCreate
 * left the view model unstarted. Taps go to the view model, which opens categories and cards and
 * decides whether a pick is allowed.
 */
package yo.host.ui.landscape;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import java.util.List;

import rs.core.i18n.Localizer;
import rs.lib.mp.event.Signal;
import yo.app.R;
import yo.host.ui.landscape.items.CategoryViewItem;
import yo.host.ui.landscape.binding.BindingController;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.organizer.BindingViewModel;
import yo.host.ui.landscape.organizer.LandscapeOrganizerViewModel;

/**
 * The landscape organizer: its categories, each a title (a tap opens the category's panel in
 * R.id.landscape_categories_fragment) over a row of its landscapes (a tap picks one, a long tap
 * shows its card when it has one). attachEvent tells of the fragment's attachment, when its
 * controller binds it.
 */
public class LandscapeOrganizerFragment extends Fragment {
    /**
     * Dispatched from onAttach, before onCreate, so listeners get the fragment while its view
     * model is still unset.
     */
    public final Signal<Fragment> attachEvent = new Signal<>();
    /**
     * Set in onCreate; null until then, which hasPendingResult guards against.
     */
    private LandscapeOrganizerViewModel viewModel;
    /**
     * Null until onCreateView; showCategories does nothing while it is null.
     */
    private LinearLayout list;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachEvent.dispatch(this);
    }

    public LandscapeOrganizerViewModel getViewModel() {
        // ViewModelProviders keeps one instance per fragment across configuration changes, so the
        // started state outlives a recreated fragment.
        return ViewModelProviders.of(this).get(LandscapeOrganizerViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = getViewModel();
        // A recreated fragment keeps its view model's state and does not read its arguments again.
        if (viewModel.isStarted()) return;
        if (getArguments() == null) {
            // With no arguments the view model stays unstarted, and onViewCreated skips all
            // binding and observing.
            viewModel.discard();
            return;
        }
        // fromBundle fills any missing location id, name and geo flag from the location manager's
        // selected location.
        viewModel.start(LandscapeOrganizerArgs.fromBundle(getArguments()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.landscape_organizer_fragment, container, false);
        list = root.findViewById(R.id.landscape_categories_list);
        ((TextView) root.findViewById(R.id.organizer_title)).setText(Localizer.get("Landscapes"));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An unstarted view model leaves the list empty.
        if (!viewModel.isStarted()) return;
        // The top section's binding (where to show the landscape) goes with the organizer's picks.
        final BindingController binding = ViewModelProviders.of(this).get(BindingViewModel.class).getController();
        // BindingController.start builds its first choice from locationName, and onPropertyClick
        // ignores clicks unless isGeoLocation is set, so both are set here.
        binding.isGeoLocation = viewModel.getArgs().isGeoLocation;
        binding.locationName = viewModel.getArgs().locationName;
        // bindToGeoLocation is true only while the chosen binding is the current-location one.
        binding.onBindingChange.add(state -> viewModel.bindToGeoLocation =
                BindingController.BINDING_GEO_LOCATION.equals(binding.getBindingPropItem()));
        // After recreation the fragment manager restores the top section, so adding it again would
        // duplicate it.
        if (getChildFragmentManager().findFragmentById(R.id.landscape_top_section) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.landscape_top_section, new TopSectionFragment()).commit();
        }
        viewModel.getCategories().observe(getViewLifecycleOwner(), this::showCategories);
        // A change of category state redraws the current categories without new data.
        viewModel.getRepository().getCategoryStateLiveData().observe(getViewLifecycleOwner(),
                state -> showCategories(viewModel.getCategories().getValue()));
    }

    /** A hidden organizer closes its categories panel: it opens again on its list. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Fragment panel = getChildFragmentManager().findFragmentById(R.id.landscape_categories_fragment);
        // commitAllowingStateLoss lets the removal go through even when the state was already
        // saved.
        if (hidden && panel != null) getChildFragmentManager().beginTransaction().remove(panel).commitAllowingStateLoss();
    }

    /** A result is waiting to be delivered (the organizer is about to close with it). */
    public boolean hasPendingResult() {
        // False before onCreate has set the view model.
        return viewModel != null && viewModel.hasPendingResult();
    }

    private void showCategories(List<CategoryViewItem> categories) {
        if (list == null || categories == null) return;
        // Every update rebuilds all views from scratch.
        list.removeAllViews();
        Context context = requireContext();
        // With a margin of 8 px, headers get padding 16, 8, 16, 4 and cells get 8 on each side
        // plus an 8 px left margin.
        int margin = getResources().getDimensionPixelSize(R.dimen.half_content_margin);
        for (final CategoryViewItem category : categories) {
            // A category with no name is skipped together with its items.
            if (category.name == null || category.name.isEmpty()) continue;
            TextView header = new TextView(context);
            // A loading category shows "Name …", a loaded one "Name  ›".
            header.setText(category.isLoading ? category.name + " …" : category.name + "  ›");
            header.setTextSize(16);
            header.setTextColor(0xFF212121);
            header.setPadding(2 * margin, margin, 2 * margin, margin / 2);
            header.setTag(category.id);
            header.setOnClickListener(v -> viewModel.openCategory(category.id));
            list.addView(header);
            LinearLayout row = new LinearLayout(context);
            for (final LandscapeItem item : category.items) {
                TextView cell = new TextView(context);
                cell.setText(item.title != null ? item.title : item.landscapeId);
                cell.setTag(item.landscapeId);
                cell.setPadding(margin, margin, margin, margin);
                cell.setBackgroundResource(R.drawable.landscape_item_background);
                // The activated state lets the item background drawable mark the selected
                // landscape.
                cell.setActivated(item.selected);
                cell.setOnClickListener(v -> onItemClick(item));
                cell.setOnLongClickListener(v -> {
                    // Returning false leaves a long tap on a cell without a card unconsumed.
                    if (!item.hasCard) return false;
                    viewModel.openCard(item);
                    return true;
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, 0, 0, 0);
                row.addView(cell, params);
            }
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            scroll.addView(row);
            list.addView(scroll);
        }
    }

    private void onItemClick(LandscapeItem item) {
        // selectItem returns false when the pick is refused, and a toast then explains it is a
        // premium landscape.
        if (!viewModel.selectItem(item)) {
            Toast.makeText(requireContext(), Localizer.get("Premium landscape: unlock to use it"), Toast.LENGTH_SHORT).show();
        }
    }
}
