package yo.host.ui.landscape.repository.provider;

import java.util.List;

import yo.host.ui.landscape.items.CategoryViewItem;

/**
 * Implementations are chained by ViewItemRepository.loadItems, each receiving the previous result.
 */
public interface ViewItemProvider {
    /**
     * Fills collection with items
     *
     * @param items Current items collection, can be empty
     * @return the resulting items collection
     */
    List<CategoryViewItem> filterItems(List<CategoryViewItem> items);
}
