// Stand-in for the maker's UI library: one row of a radio-choice list (id, title, HTML summary,
// checked or not).
package rs.core.ui;

public class CheckedItem {
    public final String id;
    public String title;
    public String summary;
    public boolean selected;

    public CheckedItem(String id, String title, String summary) {
        this.id = id;
        this.title = title;
        this.summary = summary;
    }
}
