package yo.host.ui.landscape.organizer.state;

import android.os.Bundle;

/** A request to start the landscape card (LandscapeCardActivity) for a result. */
public class CardLaunchRequest {
    /**
     * The code the card is started with, which its result comes back with.
     */
    public int requestCode;
    /** The card's arguments: the launching intent's extras. */
    public Bundle args;
}
