// Stand-in for the maker's shared library: org.json helpers; paths may be slash-separated
// ("alarmClock/alarms"), and a null object reads as missing.
package shared.core.json;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static JSONObject optObject(JSONObject json, String path) {
        JSONObject node = json;
        for (String key : path.split("/")) {
            if (node == null) return null;
            node = node.optJSONObject(key);
        }
        return node;
    }

    public static int optInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static Object getArrayItem(JSONArray array, int index) {
        return array.opt(index);
    }
}
