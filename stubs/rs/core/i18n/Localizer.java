// Stand-in for the maker's shared library: the UI string translator. Strings are written in
// English and shown as they are (no other language is here). format fills "{0}", "{1}"...
package rs.core.i18n;

public class Localizer {
    public static String get(String key) {
        return key;
    }

    public static String translate(String key) {
        return get(key);
    }

    public static String format(String template, Object... args) {
        String result = get(template);
        if (result == null || args == null) return result;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
