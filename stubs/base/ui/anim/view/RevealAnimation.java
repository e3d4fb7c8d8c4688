// Stand-in for the maker's UI library: reveals a view by fading it in from transparent.
package base.ui.anim.view;

import android.view.View;

public class RevealAnimation {
    public static final long DURATION_MS = 300;
    private final View view;

    public RevealAnimation(View view) {
        this.view = view;
    }

    public void start() {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION_MS).start();
    }
}
