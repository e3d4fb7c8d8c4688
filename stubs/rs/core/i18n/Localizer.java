// Stand-in for the maker's shared library: the one UI string translator (every Localizer and
// RsLocale name points here). Strings are written in English; a translation table for the current
// language may be set, and a string without a translation is itself. format fills "{0}", "{1}"...
package rs.core.i18n;

import java.util.HashMap;
import java.util.Map;

public class Localizer {
    private static final Map<String, String> translations = new HashMap<>();

    public static void setTranslations(Map<String, String> table) {
        translations.clear();
        if (table != null) translations.putAll(table);
    }

    public static String get(String key) {
        if (key == null) return null;
        String value = translations.get(key);
        return value != null ? value : key;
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
