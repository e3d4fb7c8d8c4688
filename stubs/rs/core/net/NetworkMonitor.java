// Stand-in for the maker's shared library: the connectivity state, as the system's
// ConnectivityManager tells it: offline without a connected active network.
package rs.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import rs.lib.RsSystemContext;

public class NetworkMonitor {
    public static boolean isOffline() {
        NetworkInfo network = ((ConnectivityManager) RsSystemContext.geti().getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }
}
