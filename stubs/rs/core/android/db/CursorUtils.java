// Stand-in for the maker's Android library: safe column reads from a Cursor (null when the column
// is missing or its value is null).
package rs.core.android.db;

import android.database.Cursor;

public class CursorUtils {
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) return null;
        return cursor.getString(index);
    }
}
