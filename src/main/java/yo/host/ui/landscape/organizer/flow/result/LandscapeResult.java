package yo.host.ui.landscape.organizer.flow.result;

import android.content.Intent;

/**
 * What the organizer ends with: the landscape picked (with its name, and whether it was modified or
 * just unlocked), whether it is meant for the geo location, the request code the organizer was
 * opened with, and whether the organizer must be dropped (discard), or built again because its
 * landscapes (reload) or its location (rebuild) changed.
 */
public class LandscapeResult {
    public static final String EXTRA_SELECTED_LANDSCAPE_ID = "selectedLandscapeId";
    public static final String EXTRA_LANDSCAPE_MODIFIED = "extra_landscape_modified";
    public static final String EXTRA_LANDSCAPE_UNLOCKED = "extra_landscape_unlocked";
    public static final String EXTRA_LANDSCAPE_NAME = "extra_landscape_name";
    public static final String EXTRA_SELECT_TO_GEO_LOCATION = "extra_select_to_geo_location";

    public int requestCode;
    public String selectedLandscapeId;
    public String landscapeName;
    public boolean landscapeModified;
    public boolean landscapeUnlocked;
    public boolean selectToGeoLocation;
    /**
     * The three organizer flags are independent; none of them is written to the intent.
     */
    public boolean discardOrganizer;
    public boolean reloadOrganizer;
    public boolean rebuildOrganizer;

    /**
     * Only the landscape fields go into the intent. The request code and the three organizer flags
     * stay on this object.
     */
    public void applyTo(Intent intent) {
        intent.putExtra(EXTRA_SELECTED_LANDSCAPE_ID, selectedLandscapeId);
        intent.putExtra(EXTRA_LANDSCAPE_MODIFIED, landscapeModified);
        intent.putExtra(EXTRA_LANDSCAPE_UNLOCKED, landscapeUnlocked);
        intent.putExtra(EXTRA_LANDSCAPE_NAME, landscapeName);
        intent.putExtra(EXTRA_SELECT_TO_GEO_LOCATION, selectToGeoLocation);
    }

    @Override
    public String toString() {
        // Used in logs; only the id and request code are shown.
        return "LandscapeResult(" + selectedLandscapeId + ", requestCode=" + requestCode + ")";
    }
}
