/*
 * Holds one category for the organizer (its id, name, landscapes, flags and sort order) and
 * parcels it, so it can travel in a Bundle to a category's panel.
 */
package yo.host.ui.landscape.items;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import yo.host.ui.landscape.model.LandscapeItem;

/** One category of the organizer with its landscapes; its order sorts the categories. */
public class CategoryViewItem implements Parcelable {
    public final String id;
    public String name;
    /**
     * The Parcel constructor fills this list in place, which works because this initializer runs
     * before the constructor body.
     */
    public List<LandscapeItem> items = new ArrayList<>();
    public boolean isLoading;
    public boolean isExpandable;
    public boolean isUpdated;
    public boolean cardsEnabled;
    private int order;

    public CategoryViewItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    protected CategoryViewItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Reads must follow writeToParcel's order exactly: id, name, items, the flag array, then
        // order; a change on one side must be made on the other.
        in.readTypedList(items, LandscapeItem.CREATOR);
        // The length must equal the four flags that writeToParcel writes, because readBooleanArray
        // requires matching lengths.
        boolean[] flags = new boolean[4];
        in.readBooleanArray(flags);
        isLoading = flags[0];
        isExpandable = flags[1];
        isUpdated = flags[2];
        cardsEnabled = flags[3];
        order = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(items);
        dest.writeBooleanArray(new boolean[] {isLoading, isExpandable, isUpdated, cardsEnabled});
        dest.writeInt(order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryViewItem> CREATOR = new Creator<CategoryViewItem>() {
        @Override
        public CategoryViewItem createFromParcel(Parcel in) {
            return new CategoryViewItem(in);
        }

        @Override
        public CategoryViewItem[] newArray(int size) {
            return new CategoryViewItem[size];
        }
    };
}
