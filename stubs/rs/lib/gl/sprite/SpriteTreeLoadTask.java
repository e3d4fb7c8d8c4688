// Stand-in for the maker's drawing engine: a task that loads a sprite tree; spriteTree is set
// once it succeeds. readAsset reads a text file from the app's assets (RsSystemContext's context).
package rs.lib.gl.sprite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

import rs.lib.RsSystemContext;
import rs.lib.mp.task.Task;

public class SpriteTreeLoadTask extends Task {
    protected SpriteTree spriteTree;

    public SpriteTree getSpriteTree() { return spriteTree; }

    public static String readAsset(String path) throws IOException {
        Context context = RsSystemContext.geti().getContext();
        if (context == null) throw new IOException("RsSystemContext has no context to read assets/" + path);
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
