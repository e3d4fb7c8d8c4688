package yo.host.ui.landscape.repository;

import java.util.List;

import rs.core.i18n.Localizer;
import yo.host.Host;
import yo.host.ui.landscape.items.CategoryViewItem;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.repository.provider.ViewItemProvider;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

/**
 * The landscape bound to the organizer's location (a city id, or "#home" / "#auto"), when it is one
 * of its own (not one the app has, nor a "#" setting such as "#global" or "#random"): a category
 * named after the location.
 */
public class LocationLandscapeRepository implements ViewItemProvider {
    public static final String CATEGORY_ID = "location";

    private String locationId;

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    @Override
    public List<CategoryViewItem> filterItems(List<CategoryViewItem> items) {
        // The location id is resolved to a city first, so "#home" and "#auto" look up a real
        // city's info.
        String cityId = Host.geti().getModel().getLocationManager().resolveCityId(locationId);
        LocationInfo info = LocationInfoCollection.geti().get(cityId);
        String landscapeId = info != null ? info.getLandscapeId() : null;
        // No landscape, a "#" setting, or one any earlier category already lists adds nothing; the
        // list is returned unchanged.
        if (landscapeId == null || landscapeId.startsWith("#") || isListed(items, landscapeId)) return items;
        // info cannot be null here, because landscapeId was only taken from it. A location without
        // a name falls back to "Location".
        CategoryViewItem category = new CategoryViewItem(CATEGORY_ID, info.getName() != null ? info.getName() : Localizer.get("Location"));
        category.setOrder(3);
        LandscapeItem item = new LandscapeItem(landscapeId);
        // Title is the text after the last '/', e.g. "a/b/c" gives "c"; with no '/' lastIndexOf is
        // -1 and the whole id is kept.
        item.title = landscapeId.substring(landscapeId.lastIndexOf('/') + 1);
        item.hasTitle = true;
        item.selected = true;
        // The id itself serves as the thumbnail URL.
        item.thumbnailUrl = landscapeId;
        category.items.add(item);
        // The given list is changed in place and returned.
        items.add(category);
        return items;
    }

    private static boolean isListed(List<CategoryViewItem> categories, String landscapeId) {
        for (CategoryViewItem category : categories) {
            for (LandscapeItem item : category.items) {
                if (landscapeId.equals(item.landscapeId)) return true;
            }
        }
        return false;
    }
}
