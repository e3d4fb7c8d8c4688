package yo.host.ui.landscape.repository;

import java.util.ArrayList;
import java.util.List;

import rs.core.i18n.Localizer;
import rs.lib.util.RandomUtils;
import yo.host.ui.landscape.items.CategoryViewItem;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.repository.provider.ViewItemProvider;

/**
 * The "random landscape" category: one item, "#random", showing the thumbnail of a landscape picked
 * at random among those of the categories before it; refresh picks another.
 */
public class RandomLandscapeViewItemProvider implements ViewItemProvider {
    public static final String CATEGORY_ID = "random";
    public static final String LANDSCAPE_ID = "#random";

    private boolean randomSelected;
    private final List<String> thumbnails = new ArrayList<>();

    public void setRandomSelected(boolean randomSelected) {
        this.randomSelected = randomSelected;
    }

    @Override
    public List<CategoryViewItem> filterItems(List<CategoryViewItem> items) {
        // Rebuilt on every call from the categories already in the list, so categories added after
        // this provider never supply a thumbnail.
        thumbnails.clear();
        for (CategoryViewItem category : items) {
            for (LandscapeItem item : category.items) {
                // Duplicates are skipped, so a thumbnail shared by several items is not picked
                // more often.
                if (item.thumbnailUrl != null && !thumbnails.contains(item.thumbnailUrl)) thumbnails.add(item.thumbnailUrl);
            }
        }
        CategoryViewItem category = new CategoryViewItem(CATEGORY_ID, Localizer.get("Random"));
        category.setOrder(2);
        LandscapeItem item = new LandscapeItem(LANDSCAPE_ID);
        item.title = Localizer.get("Random landscape");
        item.hasTitle = true;
        item.selected = randomSelected;
        // With no thumbnails to pick from, the bundled "random" asset is shown.
        item.thumbnailUrl = thumbnails.isEmpty() ? NativeLandscapeRepository.thumbnailUrl("random") : RandomUtils.randomElement(thumbnails);
        category.items.add(item);
        items.add(category);
        return items;
    }

    /**
     * Shows another landscape's thumbnail on the random item (the same one when there is no other).
     */
    public void refresh(CategoryViewItem category) {
        // The category must be the one this provider built, whose only item is the random one; an
        // empty category throws here.
        LandscapeItem item = category.items.get(0);
        // Picks from the thumbnails of the last filterItems, minus the one shown, so the image
        // always changes when there is another to change to.
        List<String> others = new ArrayList<>(thumbnails);
        others.remove(item.thumbnailUrl);
        if (!others.isEmpty()) item.thumbnailUrl = RandomUtils.randomElement(others);
    }
}
