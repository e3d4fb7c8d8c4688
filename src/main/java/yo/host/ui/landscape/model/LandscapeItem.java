/*
 * Holds one landscape's id, display data and state flags as public fields, and parcels them so the
 * item can travel in bundles and intents.
 */
package yo.host.ui.landscape.model;

import android.os.Parcel;
import android.os.Parcelable;

import yo.lib.gl.stage.landscape.LandscapeInfo;

/**
 * One landscape of the organizer: a grid item, a card's subject and the organizer's result. The
 * landscape's info is looked up again after a trip through a Parcel.
 */
public class LandscapeItem implements Parcelable {
    public String landscapeId;
    public String title;
    public boolean hasTitle;
    public String url;
    public String thumbnailUrl;
    public boolean premium;
    public boolean hasCard;
    public boolean selected;
    public boolean isNew;
    public boolean hasDownloads;
    public int downloadCount;
    /**
     * Not written to the parcel; the Parcel constructor sets it again by looking the id up.
     */
    public transient LandscapeInfo info;

    public LandscapeItem(String landscapeId) {
        this.landscapeId = landscapeId;
    }

    protected LandscapeItem(Parcel in) {
        landscapeId = in.readString();
        title = in.readString();
        url = in.readString();
        thumbnailUrl = in.readString();
        // Seven entries, matching the seven that writeToParcel writes; readBooleanArray needs the
        // lengths to agree.
        boolean[] flags = new boolean[7];
        in.readBooleanArray(flags);
        hasTitle = flags[0];
        premium = flags[1];
        hasCard = flags[2];
        selected = flags[3];
        isNew = flags[4];
        hasDownloads = flags[5];
        downloadCount = in.readInt();
        // A null id gives a null info instead of a lookup.
        info = landscapeId == null ? null : yo.lib.gl.stage.landscape.LandscapeInfoCollection.geti().get(landscapeId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(landscapeId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(thumbnailUrl);
        // The order must match the Parcel constructor: four strings, the flag array, then
        // downloadCount.
        dest.writeBooleanArray(new boolean[] {hasTitle, premium, hasCard, selected, isNew, hasDownloads, false});
        dest.writeInt(downloadCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LandscapeItem> CREATOR = new Creator<LandscapeItem>() {
        @Override
        public LandscapeItem createFromParcel(Parcel in) {
            return new LandscapeItem(in);
        }

        @Override
        public LandscapeItem[] newArray(int size) {
            return new LandscapeItem[size];
        }
    };

    @Override
    public String toString() {
        // The logged form shows only the id.
        return "LandscapeItem(" + landscapeId + ")";
    }
}
