package yo.host.ui.landscape;

/**
 * What the organizer's categories are built for: the location and its landscape setting (a
 * landscape id, or "#random"), which the categories show selected.
 */
public class LandscapeHost {
    /**
     * Public fields; LandscapeOrganizerArgs.fromBundle fills both.
     */
    public String landscapeId;
    public String locationId;

    public String getSelectedLandscapeId() {
        return landscapeId;
    }
}
