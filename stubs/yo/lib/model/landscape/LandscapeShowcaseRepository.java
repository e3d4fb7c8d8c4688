// Stand-in for the maker's landscape library: the showcase, the server's groups of landscapes. The
// server is not here: the setting `serverUrl` says where the showcase JSON is read from, on this
// machine: by default the app's own copy (asset showcase/showcase.json); a "file:" URL or an http
// URL (a server on 127.0.0.1) may be set instead. load blocks: call it off the main thread.
package yo.lib.model.landscape;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LandscapeShowcaseRepository {
    public static final String ASSET_PREFIX = "file:///android_asset/";
    /** The showcase feature switch. */
    public static boolean sIsEnabled = true;
    /** Where the showcase is read from. */
    public static String serverUrl = ASSET_PREFIX + "showcase/showcase.json";

    public static class Group {
        public String id;
        public String name;
        public final List<Entry> landscapes = new ArrayList<>();
    }

    public static class Entry {
        public String id;
        public String title;
        public String thumbnailUrl;
        public boolean premium;
        public boolean isNew;
    }

    public List<Group> load(Context context) throws IOException, JSONException {
        return parse(read(context, serverUrl));
    }

    public static List<Group> parse(String json) throws JSONException {
        List<Group> groups = new ArrayList<>();
        JSONArray array = new JSONObject(json).getJSONArray("groups");
        for (int i = 0; i < array.length(); i++) {
            JSONObject g = array.getJSONObject(i);
            Group group = new Group();
            group.id = g.getString("id");
            group.name = g.optString("name", group.id);
            JSONArray landscapes = g.optJSONArray("landscapes");
            for (int j = 0; landscapes != null && j < landscapes.length(); j++) {
                JSONObject l = landscapes.getJSONObject(j);
                Entry entry = new Entry();
                entry.id = l.getString("id");
                entry.title = l.optString("title", null);
                entry.thumbnailUrl = l.optString("thumbnail", null);
                entry.premium = l.optBoolean("premium");
                entry.isNew = l.optBoolean("new");
                group.landscapes.add(entry);
            }
            groups.add(group);
        }
        return groups;
    }

    private static String read(Context context, String url) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (url.startsWith(ASSET_PREFIX)) {
            in = context.getAssets().open(url.substring(ASSET_PREFIX.length()));
        } else if (url.startsWith("file:")) {
            in = new FileInputStream(url.replaceFirst("^file:(//)?", ""));
        } else {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                int code = connection.getResponseCode();
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + url);
            }
            in = connection.getInputStream();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
            if (connection != null) connection.disconnect();
        }
    }
}
