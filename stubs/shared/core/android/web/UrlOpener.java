// Stand-in for the maker's Android library: opens a web address in the browser.
package shared.core.android.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import rs.core.Logger;
import rs.lib.RsSystemContext;

public class UrlOpener {
    public static void open(String url) {
        if (url == null || url.isEmpty()) return;
        Context context = RsSystemContext.geti().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("UrlOpener", "no browser for %s", url);
        }
    }
}
