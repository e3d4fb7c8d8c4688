package yo.host.model;

/**
 * Tells whether premium landscapes are unlocked. The licence service is not here: this stand-in
 * answers locked.
 */
public class LicenseManager {
    /**
     * No setter, so the field keeps its default false.
     */
    private boolean unlocked;

    public boolean isUnlocked() {
        return unlocked;
    }
}
