// Stand-in for the maker's landscape library: landscape ids. KNOWN_IDS are the landscapes the app
// itself has; other valid ids are "#..." settings ("#random", "#global"), content URIs, local files
// and http(s) addresses of landscape pictures.
package platform.content.landscape.util;

import java.util.Arrays;

import yo.lib.gl.stage.landscape.LandscapeInfo;

public class StringUtils {
    public static final String[] KNOWN_IDS = {"station"};

    public static boolean isKnownId(String id) {
        return Arrays.asList(KNOWN_IDS).contains(id);
    }

    public static boolean isValidId(String id) {
        if (id == null || id.isEmpty()) return false;
        return isKnownId(id) || (id.startsWith("#") && id.length() > 1) || LandscapeInfo.isContentUrl(id)
                || LandscapeInfo.isLocal(id) || LandscapeInfo.isRemote(id);
    }
}
