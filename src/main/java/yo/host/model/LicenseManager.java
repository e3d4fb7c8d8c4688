package yo.host.model;

/**
 * Tells whether premium landscapes are unlocked. The licence service is not here: this stand-in
 * answers locked, and only a test's own call unlocks it.
 */
public class LicenseManager {
    private boolean unlocked;

    public boolean isUnlocked() {
        return unlocked;
    }

    /** For tests only. */
    public void unlockForTest() {
        unlocked = true;
    }
}
