// Stand-in for the maker's shared library: receives an activity-like result (an intent, or null).
package shared.core.callback;

import android.content.Intent;

public interface ResultCallback {
    void onResult(Intent intent);
}
