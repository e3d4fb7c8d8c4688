/*
 * Puts one HostFragment into the window's content view, tagged "host", as the app's main screen.
 */
package yo.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The launcher: the main screen, one HostFragment filling the window. */
public class MainActivity extends AppCompatActivity {
    static final String HOST_TAG = "host";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so none is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HostFragment(), HOST_TAG)
                    .commitNow();
        }
    }
}
