// Stand-in for the maker's Android UI library: view helpers.
package shared.core.android.view.helper;

import android.view.View;

public class ViewUtil {
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
