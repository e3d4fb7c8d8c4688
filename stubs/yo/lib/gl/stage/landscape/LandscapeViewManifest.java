// Stand-in for the maker's landscape library: the manifest of one view of a landscape.
package yo.lib.gl.stage.landscape;

public class LandscapeViewManifest {
    public final String id;
    public String photoAuthor;
    public String photoUrl;

    public LandscapeViewManifest(String id) {
        this.id = id;
    }

    public String getId() { return id; }
    public String getPhotoAuthor() { return photoAuthor; }
    public String getPhotoUrl() { return photoUrl; }
}
