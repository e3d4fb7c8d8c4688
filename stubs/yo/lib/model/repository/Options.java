// Stand-in for the maker's options store: the app's options as one JSON object, kept in the file
// options.json of the app's files folder. getRead() reads it as it is now; getWrite() gives a copy
// to change and apply() writes it back.
package yo.lib.model.repository;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import rs.core.Logger;
import rs.lib.RsSystemContext;

public class Options {
    private final JSONObject json;

    private Options(JSONObject json) {
        this.json = json;
    }

    public static Options getRead() {
        return new Options(load());
    }

    public static Options getWrite() {
        return new Options(load());
    }

    public JSONObject getJson() {
        return json;
    }

    public void apply() {
        File file = file();
        if (file == null) throw new IllegalStateException("No context: RsSystemContext.setContext first");
        try {
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Options not saved: " + e, e);
        }
    }

    private static File file() {
        Context context = RsSystemContext.geti().getContext();
        return context == null ? null : new File(context.getFilesDir(), "options.json");
    }

    private static JSONObject load() {
        File file = file();
        if (file == null || !file.isFile()) return new JSONObject();
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Logger.warn("Options", "options.json unreadable, empty options used: %s", e);
            return new JSONObject();
        }
    }
}
