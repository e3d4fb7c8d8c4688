/*
 * Builds the built-in category: one item per id in StringUtils.KNOWN_IDS, each with the
 * LandscapeInfo registered for it (possibly null), a title, an asset thumbnail and a selected
 * flag. The flag is set when the id equals the host's current landscape id. The category is
 * appended to the end of the given list with order 1. Without a host, selectedId stays null and no
 * item is selected, so setLandscapeHost should come before filterItems.
 */
package yo.host.ui.landscape.repository;

import android.content.Context;

import java.util.List;

import platform.content.landscape.util.StringUtils;
import rs.core.i18n.Localizer;
import yo.host.ui.landscape.LandscapeHost;
import yo.host.ui.landscape.items.CategoryViewItem;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.repository.provider.ViewItemProvider;
import yo.lib.gl.stage.landscape.LandscapeInfo;
import yo.lib.gl.stage.landscape.LandscapeInfoCollection;

/**
 * The landscapes the app has (StringUtils.KNOWN_IDS: the station scene): the first category, with
 * the host's landscape selected; a title is the manifest's name, else the id's.
 */
public class NativeLandscapeRepository implements ViewItemProvider {
    public static final String CATEGORY_ID = "native";

    private final Context context;
    private LandscapeHost landscapeHost;

    public NativeLandscapeRepository(Context context) {
        this.context = context;
    }

    public void setLandscapeHost(LandscapeHost landscapeHost) {
        this.landscapeHost = landscapeHost;
    }

    public static String thumbnailUrl(String landscapeId) {
        return "file:///android_asset/landscape/" + landscapeId + "/thumbnail.png";
    }

    @Override
    public List<CategoryViewItem> filterItems(List<CategoryViewItem> items) {
        CategoryViewItem category = new CategoryViewItem(CATEGORY_ID, Localizer.get("Built-in"));
        category.setOrder(1);
        String selectedId = landscapeHost != null ? landscapeHost.getSelectedLandscapeId() : null;
        for (String id : StringUtils.KNOWN_IDS) {
            LandscapeItem item = new LandscapeItem(id);
            item.info = LandscapeInfoCollection.geti().get(item.landscapeId);
            LandscapeInfo info = item.info;
            // The manifest name is used only when the info exists, has a manifest and that name is
            // non-null. Otherwise the id with its first letter upper-cased is passed through
            // Localizer, e.g. station becomes Station.
            item.title = info != null && info.hasManifest() && info.getManifest().getName() != null
                    ? info.getManifest().getName() : Localizer.get(Character.toUpperCase(id.charAt(0)) + id.substring(1));
            item.hasTitle = true;
            item.thumbnailUrl = thumbnailUrl(item.landscapeId);
            item.selected = item.landscapeId.equals(selectedId);
            category.items.add(item);
        }
        // Expandable only from three items up.
        category.isExpandable = category.items.size() > 2;
        items.add(category);
        return items;
    }
}
