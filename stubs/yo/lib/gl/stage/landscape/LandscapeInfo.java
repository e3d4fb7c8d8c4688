// Stand-in for the maker's landscape library: what is known of one landscape (id, where its file
// is, its manifest once loaded). Ids: "content:..." a content URI, "file:..." or "/..." a local
// file, "http(s)://..." a remote landscape; anything else is a landscape the app has.
package yo.lib.gl.stage.landscape;

import android.net.Uri;

public class LandscapeInfo {
    private final String id;
    private String localPath;
    public LandscapeManifest manifest;

    public LandscapeInfo(String id) {
        this.id = id;
    }

    public String getId() { return id; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public Uri getUri() { return Uri.parse(id); }
    public boolean hasManifest() { return manifest != null; }
    public LandscapeManifest getManifest() { return manifest; }
    public void setManifest(LandscapeManifest manifest) { this.manifest = manifest; }

    public static boolean isContentUrl(String id) {
        return id != null && id.startsWith("content:");
    }

    public static boolean isLocal(String id) {
        return id != null && (id.startsWith("file:") || id.startsWith("/"));
    }

    public static boolean isRemote(String id) {
        return id != null && (id.startsWith("http://") || id.startsWith("https://"));
    }
}
