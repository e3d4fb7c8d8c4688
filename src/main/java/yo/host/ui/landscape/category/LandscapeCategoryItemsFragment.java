/*
 * Shows one category's landscapes in a thumbnail grid and keeps the grid in step with a
 * LandscapeCategoryViewModel scoped to this fragment. onCreate gets the view model and starts it
 * once. onCreateView builds the grid, sizes a ThumbnailLoader to the column width, and subscribes
 * the listener fields. onDestroyView unsubscribes those listeners and releases the loader, so the
 * subscriptions last only as long as the view. The view model answers clicks through its events:
 * row redraws, list changes, a chosen item, or a card launch whose result comes back through
 * onActivityResult.
 */
package yo.host.ui.landscape.category;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import rs.core.geom.Size;
import rs.lib.mp.event.EventListener;
import yo.app.R;
import yo.host.Host;
import yo.host.ui.landscape.card.LandscapeCardActivity;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.organizer.state.BindingDialogState;
import yo.host.ui.landscape.organizer.state.CardLaunchRequest;
import yo.host.ui.landscape.organizer.state.LoadingState;
import yo.host.ui.landscape.organizer.state.list.ItemSelection;
import yo.host.ui.landscape.photo.ThumbnailGridSizer;
import yo.host.ui.landscape.photo.thumbnail.ThumbnailLoader;
import yo.host.ui.landscape.photo.view.ThumbnailTarget;

/**
 * The grid of one category's landscapes with their thumbnails, backed by
 * LandscapeCategoryViewModel. A click goes to the view model; a selected item becomes the
 * activity's result; a card launch request starts LandscapeCardActivity and its result goes back
 * to the view model.
 */
public class LandscapeCategoryItemsFragment extends Fragment {
    /**
     * Set in onCreate, before onCreateView reads it; the view fields below are set in onCreateView
     * and stay null until then.
     */
    private LandscapeCategoryViewModel viewModel;
    private ThumbnailLoader thumbnailLoader;
    private GridView grid;
    private TextView emptyText;
    private View premiumNotice;
    private View loadingProgress;
    /**
     * One adapter for the fragment's whole life, attached again to each new grid when the view is
     * recreated.
     */
    private final ItemsAdapter adapter = new ItemsAdapter();

    /**
     * The listeners are kept as fields so onDestroyView can remove the very instances onCreateView
     * added; a fresh lambda would not match them.
     */
    private final EventListener<List<LandscapeItem>> onItems = items -> adapter.setItems(items);
    private final EventListener<Boolean> onEmptyVisible = visible -> updateEmpty();
    private final EventListener<ItemSelection> onItemChange = selection -> updateRow(selection.index);
    private final EventListener<LandscapeItem> onItemSelected = this::onItemSelected;
    private final EventListener<CardLaunchRequest> onCardLaunch = this::launchCard;
    /**
     * The view model's progress state comes as a BindingDialogState; only its visible flag is
     * read, to show or hide the premium notice.
     */
    private final EventListener<BindingDialogState> onProgress = state -> premiumNotice.setVisibility(state.visible ? View.VISIBLE : View.GONE);
    private final EventListener<LoadingState> onLoadingState = state -> loadingProgress.setVisibility(state.loading ? View.VISIBLE : View.GONE);
    private final EventListener<Object> onRefresh = o -> adapter.notifyDataSetChanged();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = requireActivity();
        // Scoped to this fragment, so the view model and its loaded items survive a configuration
        // change.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()))
                .get(LandscapeCategoryViewModel.class);
        // Starting only once keeps a recreated fragment from reloading the category;
        // requireArguments throws when no arguments were set.
        if (!viewModel.isStarted()) viewModel.start(requireArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.landscape_category_items_fragment, container, false);
        TextView title = root.findViewById(R.id.category_title);
        title.setText(viewModel.getCategoryName());
        grid = root.findViewById(R.id.items_grid);
        emptyText = root.findViewById(R.id.empty_text);
        premiumNotice = root.findViewById(R.id.premium_notice);
        premiumNotice.setOnClickListener(v -> viewModel.hideProgress());
        loadingProgress = root.findViewById(R.id.loading_progress);

        int columnWidth = ThumbnailGridSizer.getColumnWidth(requireContext());
        // At least one column, even when the sizer returns zero or less.
        grid.setNumColumns(Math.max(1, ThumbnailGridSizer.getColumnCount(requireContext())));
        grid.setColumnWidth(columnWidth);
        thumbnailLoader = new ThumbnailLoader(requireContext());
        // Square thumbnails as wide as a column, so thumbnail files and Picasso requests match the
        // cells.
        thumbnailLoader.setSize(new Size(columnWidth, columnWidth));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> viewModel.onItemClick(position, adapter.getItem(position)));
        // The view model's boolean is returned as is: true marks the long click as handled.
        grid.setOnItemLongClickListener((parent, view, position, id) -> viewModel.isCardEnabled(position, adapter.getItem(position)));

        // Added here and removed in onDestroyView, so events never reach the views of a destroyed
        // layout.
        viewModel.getItems().addListener(onItems);
        viewModel.getEmptyVisible().addListener(onEmptyVisible);
        viewModel.adapterEvent.add(onItemChange);
        viewModel.itemSelectedEvent.add(onItemSelected);
        viewModel.cardLaunchEvent.add(onCardLaunch);
        viewModel.progressEvent.add(onProgress);
        viewModel.stateEvent.add(onLoadingState);
        viewModel.refreshEvent.add(onRefresh);
        // Fills the grid with the list already held, without waiting for the next change.
        adapter.setItems(viewModel.getItems().getValue());
        return root;
    }

    @Override
    public void onDestroyView() {
        viewModel.getItems().removeListener(onItems);
        viewModel.getEmptyVisible().removeListener(onEmptyVisible);
        viewModel.adapterEvent.remove(onItemChange);
        viewModel.itemSelectedEvent.remove(onItemSelected);
        viewModel.cardLaunchEvent.remove(onCardLaunch);
        viewModel.progressEvent.remove(onProgress);
        viewModel.stateEvent.remove(onLoadingState);
        viewModel.refreshEvent.remove(onRefresh);
        // The thumbnails stay in the image cache until the dispose timer clears it.
        thumbnailLoader.startDisposeTimer();
        // After release, later show calls only reset a row to its placeholder, and load calls do
        // nothing.
        thumbnailLoader.release();
        super.onDestroyView();
    }

    private void updateEmpty() {
        // A null value counts as not empty.
        boolean empty = Boolean.TRUE.equals(viewModel.getEmptyVisible().getValue());
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /** Redraws the row at index if it is on screen. */
    private void updateRow(int index) {
        if (grid == null || index < 0 || index >= adapter.getCount()) return;
        // Grid children cover only the visible rows: with first visible position 6, index 8 is
        // child 2; an off-screen index gives null and is skipped.
        View row = grid.getChildAt(index - grid.getFirstVisiblePosition());
        if (row != null) adapter.bindState(row, adapter.getItem(index));
    }

    private void onItemSelected(LandscapeItem item) {
        Intent result = new Intent();
        Bundle args = getArguments();
        // The result carries the fragment's own arguments as well as the item under "item", with
        // its id as the data URI.
        if (args != null) result.putExtras(args);
        result.putExtra("item", item);
        result.setData(Uri.parse(item.landscapeId));
        // The activity is not finished here; the result only takes effect when it ends.
        requireActivity().setResult(Activity.RESULT_OK, result);
    }

    private void launchCard(CardLaunchRequest request) {
        Intent intent = new Intent(requireContext(), LandscapeCardActivity.class);
        intent.putExtras(request.args);
        startActivityForResult(intent, request.requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the card's request code is handled here, and the view model reads that result; any
        // other code goes to the superclass.
        if (requestCode == LandscapeCategoryViewModel.cardRequestCode) {
            viewModel.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private final class ItemsAdapter extends BaseAdapter {
        /**
         * Never null: setItems turns a null list into an empty one, so getCount is then zero.
         */
        private List<LandscapeItem> items = new ArrayList<>();

        void setItems(List<LandscapeItem> value) {
            items = value != null ? value : new ArrayList<>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public LandscapeItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old views; every field is bound again below, so nothing of
            // its earlier item remains.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.landscape_category_item, parent, false);
            LandscapeItem item = getItem(position);
            TextView title = row.findViewById(R.id.title);
            title.setText(item.title != null ? item.title : item.landscapeId);
            bindState(row, item);
            ThumbnailTarget target = row.findViewById(R.id.thumbnail);
            // The loader cancels any earlier request on this target before it loads this item's
            // thumbnail.
            thumbnailLoader.show(position, item, target);
            return row;
        }

        /**
         * Also called by updateRow to redraw one row's state without rebinding its title or
         * thumbnail.
         */
        void bindState(View row, LandscapeItem item) {
            row.setActivated(item.selected);
            // The lock shows only for a premium item while the licence manager reports the app
            // locked; it is checked on each bind, so a refresh after unlocking hides it.
            boolean locked = item.premium && !Host.geti().getModel().getLicenseManager().isUnlocked();
            row.findViewById(R.id.premium_lock).setVisibility(locked ? View.VISIBLE : View.GONE);
        }
    }
}
