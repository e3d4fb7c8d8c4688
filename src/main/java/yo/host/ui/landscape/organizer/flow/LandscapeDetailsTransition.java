package yo.host.ui.landscape.organizer.flow;

import android.os.Bundle;

/** A request to show a landscape's card over the organizer, with the card's arguments. */
public class LandscapeDetailsTransition {
    private final Bundle arguments;

    public LandscapeDetailsTransition(Bundle arguments) {
        // The bundle is kept as given; openCard puts the item, location name and geo flag in it.
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
