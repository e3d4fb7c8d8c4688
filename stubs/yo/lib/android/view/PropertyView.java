// Stand-in for the maker's Android UI library: a settings row, a title over a summary, clickable.
package yo.lib.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PropertyView extends LinearLayout {
    private final TextView titleView;
    private final TextView summaryView;

    public PropertyView(Context context) {
        this(context, null);
    }

    public PropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        summaryView.setVisibility(View.GONE);
        addView(titleView);
        addView(summaryView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSummary(String summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(summary == null || summary.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setTopBottomPadding(int padding) {
        setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
    }
}
