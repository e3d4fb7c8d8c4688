package yo.host.ui.landscape;

import android.app.Activity;
import android.view.View;

/** The toolbar's up arrow: goes back as the back key does. */
public class NavigationClickListener implements View.OnClickListener {
    private final Activity activity;

    public NavigationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With a null activity the tap is ignored.
        if (activity != null) activity.onBackPressed();
    }
}
