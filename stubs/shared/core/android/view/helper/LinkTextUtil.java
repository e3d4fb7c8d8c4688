// Stand-in for the maker's Android UI library: shows a text as one underlined link that calls
// the given click listener.
package shared.core.android.view.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class LinkTextUtil {
    public static void setLinkText(TextView view, String text, final View.OnClickListener listener) {
        SpannableString link = new SpannableString(text);
        link.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(link);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
