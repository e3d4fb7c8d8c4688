/*
 * A square thumbnail view that stacks a center-cropped ImageView filling the frame with a small
 * centered ProgressBar, which starts hidden. Callers show the progress themselves. load then hands
 * a Picasso request to the image with a wrapping callback that hides the progress before passing
 * success or error on to the caller's callback, which may be null.
 */
package yo.host.ui.landscape.photo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

/** A square thumbnail image with a progress indicator shown while a download runs. */
public class ThumbnailTarget extends FrameLayout {
    private final ImageView imageView;
    private final ProgressBar progressBar;

    public ThumbnailTarget(Context context) {
        this(context, null);
    }

    public ThumbnailTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Built with the small progress style and set GONE, so nothing spins until showProgress is
        // called.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /** Loads the request into the image; the progress is hidden when it ends either way. */
    public void load(RequestCreator request, final Callback callback) {
        // Picasso calls exactly one of these two methods; hiding first means the spinner is
        // already down when the caller's callback reacts.
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                hideProgress();
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                hideProgress();
                if (callback != null) callback.onError(e);
            }
        });
    }

    /**
     * Passing widthMeasureSpec as the height spec gives the height the same mode and size as the
     * width, e.g. an EXACTLY 200 px width measures a 200 by 200 view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: as high as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
