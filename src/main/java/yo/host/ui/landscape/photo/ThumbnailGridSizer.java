/*
 * Derives the landscape grid's thumbnail column width from the screen size, the item-size
 * dimension and the side margins. It derives the column count from the shorter screen side.
 */
package yo.host.ui.landscape.photo;

import android.content.Context;
import android.content.res.Configuration;

import rs.core.DeviceProfile;
import rs.lib.util.DisplayUtils;

import yo.app.R;

public class ThumbnailGridSizer {
    /**
     * Column width for the shorter screen side, or for the full display width on tablets in landscape.
     */
    public static int getColumnWidth(Context context) {
        int itemWidth = Math.round(context.getResources().getDimension(R.dimen.organizer_horizontal_list_item_size));
        int[] displaySize = DisplayUtils.getScreenSize(context);
        int screenWidth = Math.min(displaySize[0], displaySize[1]);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.base_content_margin) * 2;

        // Tablets in landscape use the first screen dimension rather than the shorter side. Both
        // branches subtract twice the base margin.
        if (DeviceProfile.isTablet && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = displaySize[0] - padding;
            return computeItemWidth(screenWidth, itemWidth);
        }

        screenWidth -= padding;
        return computeItemWidth(screenWidth, itemWidth);
    }

    public static int getColumnCount(Context context) {
        int itemWidth = Math.round(context.getResources().getDimension(R.dimen.organizer_horizontal_list_item_size));
        int[] displaySize = DisplayUtils.getScreenSize(context);
        int screenWidth = Math.min(displaySize[0], displaySize[1]);
        // Integer division on the unpadded shorter side, e.g. 1080 / 300 gives 3 columns.
        int columnsCount = screenWidth / itemWidth;
        return columnsCount;
    }

    private static int computeItemWidth(final int screenWidth, final int itemWidth) {
        // N - count of columns
        float rawColumns = (float) screenWidth / itemWidth;
        float floorColumns = (float) Math.floor(rawColumns);
        float rightOffset = rawColumns % 1;

        // The width lets the whole columns plus a visible fraction of at least a quarter column
        // fill screenWidth. For example, 1000 px with 450 px items gives 2.22 columns; the
        // fraction is raised to 0.25, so 1000 / 2.25 = 444.
        int pureWidth = Math.round(screenWidth / (Math.max(rightOffset, 0.25f) + floorColumns));
        // A fraction above 0.75 adds a whole column plus a quarter instead: 1000 / 260 = 3.85, so
        // 1000 / 4.25 = 235.
        if (rightOffset > 0.75) {
            //add right empty space also
            return Math.round(screenWidth / (floorColumns + 1 + 0.25f));
        }

        return pureWidth;
    }
}
