// Stand-in for Play Services app indexing (not served): an android-app:// URI, whose host is the
// package of the app that sent the user, followed by an optional deep link (scheme/host/path).
package com.google.android.gms.appindexing;

import android.net.Uri;

import java.util.List;

public final class AndroidAppUri {
    private final Uri uri;

    private AndroidAppUri(Uri uri) {
        this.uri = uri;
    }

    /** Throws IllegalArgumentException unless the URI is android-app://package[/...]. */
    public static AndroidAppUri newAndroidAppUri(Uri uri) {
        if (uri == null || !"android-app".equals(uri.getScheme()) || uri.getHost() == null || uri.getHost().isEmpty()) {
            throw new IllegalArgumentException("Not an android-app URI: " + uri);
        }
        return new AndroidAppUri(uri);
    }

    public String getPackageName() {
        return uri.getHost();
    }

    /** The deep link after the package (android-app://pkg/https/host/path gives https://host/path), or null. */
    public Uri getDeepLinkUri() {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) return null;
        Uri.Builder b = new Uri.Builder().scheme(segments.get(0));
        if (segments.size() > 1) b.authority(segments.get(1));
        for (int i = 2; i < segments.size(); i++) b.appendPath(segments.get(i));
        return b.build();
    }

    public Uri toUri() {
        return uri;
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
