// Stand-in for the maker's landscape library: reads a landscape's manifest, the data file
// manifest.json of the landscape (in its folder or zip file: the info's local path, a content URI
// or a local path id; for a landscape the app has, assets/landscape/<id>/manifest.json), on a
// worker thread; on the main thread it puts the parsed manifest into the landscape's info
// (registering the info when it is new) and finishes. read does the same at once on the caller's
// thread (a worker's), not through the info's local path, and returns the info.
package yo.lib.gl.stage.landscape;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import rs.lib.RsSystemContext;
import rs.lib.mp.task.Task;

public class LandscapeManifestLoadTask extends Task {
    public static final String MANIFEST_FILE = "manifest.json";
    private final String landscapeId;

    public LandscapeManifestLoadTask(String landscapeId) {
        this.landscapeId = landscapeId;
    }

    @Override
    protected void doStart() {
        final Context context = RsSystemContext.geti().getContext();
        LandscapeInfo known = LandscapeInfoCollection.geti().get(landscapeId);
        final String localPath = known != null ? known.getLocalPath() : null;
        Thread thread = new Thread(() -> {
            LandscapeManifest result = null;
            Exception error = null;
            try {
                result = parse(new JSONObject(readManifest(context, localPath)));
            } catch (IOException | JSONException e) {
                error = e;
            }
            final LandscapeManifest loaded = result;
            final Exception failure = error;
            RsSystemContext.geti().getThreadController().post(() -> {
                if (isFinished()) return;
                if (failure != null) {
                    errorFinish(failure);
                    return;
                }
                register(loaded);
                done();
            });
        }, "LandscapeManifestLoadTask");
        thread.setDaemon(true);
        thread.start();
    }

    public LandscapeInfo read() throws IOException, JSONException {
        return register(parse(new JSONObject(readManifest(RsSystemContext.geti().getContext(), null))));
    }

    /** Puts the manifest into the landscape's info, registering the info when it is new. */
    private LandscapeInfo register(LandscapeManifest manifest) {
        LandscapeInfo info = LandscapeInfoCollection.geti().get(landscapeId);
        if (info == null) {
            info = new LandscapeInfo(landscapeId);
            LandscapeInfoCollection.geti().put(info);
        }
        info.setManifest(manifest);
        return info;
    }

    private String readManifest(Context context, String localPath) throws IOException {
        String path = localPath;
        if (path == null && LandscapeInfo.isLocal(landscapeId)) path = landscapeId.replace("file://", "").replace("file:", "");
        if (path != null) {
            File file = new File(path);
            if (file.isDirectory()) return read(new FileInputStream(new File(file, MANIFEST_FILE)));
            return readZipEntry(new FileInputStream(file));
        }
        if (LandscapeInfo.isContentUrl(landscapeId)) {
            InputStream stream = context.getContentResolver().openInputStream(Uri.parse(landscapeId));
            if (stream == null) throw new FileNotFoundException(landscapeId);
            return readZipEntry(stream);
        }
        if (LandscapeInfo.isRemote(landscapeId)) throw new FileNotFoundException("Not downloaded: " + landscapeId);
        return read(context.getAssets().open("landscape/" + landscapeId + "/" + MANIFEST_FILE));
    }

    private String readZipEntry(InputStream stream) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(stream)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().equals(MANIFEST_FILE)) return read(zip);
            }
        }
        throw new FileNotFoundException(MANIFEST_FILE + " not in " + landscapeId);
    }

    private static String read(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
        if (!(stream instanceof ZipInputStream)) stream.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** {"name", "defaultView": {"photoAuthor", "photoUrl"}, "views": [{"id", ...}]}. */
    static LandscapeManifest parse(JSONObject json) throws JSONException {
        LandscapeManifest manifest = new LandscapeManifest();
        manifest.name = json.optString("name", null);
        JSONObject defaultView = json.optJSONObject("defaultView");
        if (defaultView != null) manifest.defaultView = parseView(defaultView, LandscapeViewInfo.ID_DAY);
        else manifest.defaultView.photoAuthor = "";
        JSONArray views = json.optJSONArray("views");
        if (views != null) {
            manifest.views = new ArrayList<>();
            for (int i = 0; i < views.length(); i++) {
                JSONObject view = views.getJSONObject(i);
                manifest.views.add(parseView(view, view.getString("id")));
            }
        }
        return manifest;
    }

    private static LandscapeViewManifest parseView(JSONObject json, String defaultId) {
        LandscapeViewManifest view = new LandscapeViewManifest(json.optString("id", defaultId));
        view.photoAuthor = json.optString("photoAuthor", "");
        view.photoUrl = json.optString("photoUrl", null);
        return view;
    }
}
