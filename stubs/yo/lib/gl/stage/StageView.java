// Stand-in for the maker's drawing engine: the stage's Android view. It draws every visible display
// object as its placeholder shape (rect or oval, a text field as its text; its colour through the
// colour transforms of its ancestors up to the nearest colour-transform root, and their alphas, at
// its place, scale and rotation), fitting the stage into the view, and passes a touch (down then
// up) to the stage as a tap and a typed key's character to the stage's special event. Whoever ticks
// the stage invalidates the view.
package yo.lib.gl.stage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import engine.lib.ui.text.TextField;
import rs.lib.mp.color.ColorTransformUtils;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;

public class StageView extends View {
    private final YoStage stage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public StageView(Context context, YoStage stage) {
        super(context);
        this.stage = stage;
        paint.setStyle(Paint.Style.FILL);
        setFocusableInTouchMode(true);
    }

    public YoStage getStage() { return stage; }

    /** Stage pixels per view pixel: the stage fits the view, or 1 when the stage has no size. */
    private float fitScale() {
        if (stage.getWidth() <= 0 || stage.getHeight() <= 0 || getWidth() <= 0 || getHeight() <= 0) return 1f;
        return Math.min(getWidth() / stage.getWidth(), getHeight() / stage.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        float s = fitScale();
        canvas.scale(s, s);
        draw(canvas, stage, null, 1f);
        canvas.restore();
    }

    private void draw(Canvas canvas, DisplayObject dob, float[] parentCt, float parentAlpha) {
        if (!dob.isVisible()) return;
        float alpha = parentAlpha * dob.getAlpha();
        if (alpha <= 0f) return;
        if (dob.colorTransformRoot) parentCt = null;
        float[] ct = parentCt;
        if (dob.getColorTransform() != null) {
            ct = ColorTransformUtils.createColorTransform();
            ColorTransformUtils.concat(dob.getColorTransform(), parentCt != null ? parentCt : ColorTransformUtils.createColorTransform(), ct);
        }
        canvas.save();
        canvas.translate(dob.getX(), dob.getY());
        if (dob.getRotation() != 0f) canvas.rotate((float) Math.toDegrees(dob.getRotation()));
        canvas.scale(dob.getScaleX(), dob.getScaleY());
        if (dob.placeholderShape != null) {
            int color = ColorTransformUtils.apply(ct, dob.placeholderColor);
            int a = Math.round(((color >>> 24) & 0xFF) * alpha);
            paint.setColor((a << 24) | (color & 0xFFFFFF));
            rect.set(Math.min(0, dob.placeholderWidth), Math.min(0, dob.placeholderHeight),
                    Math.max(0, dob.placeholderWidth), Math.max(0, dob.placeholderHeight));
            if (DisplayObject.SHAPE_OVAL.equals(dob.placeholderShape)) canvas.drawOval(rect, paint);
            else if (dob instanceof TextField) {
                paint.setTextSize(dob.placeholderHeight);
                canvas.drawText(((TextField) dob).getText(), 0, dob.placeholderHeight * 0.8f, paint);
            } else canvas.drawRect(rect, paint);
        }
        if (dob instanceof DisplayObjectContainer) {
            for (DisplayObject child : ((DisplayObjectContainer) dob).getChildren()) draw(canvas, child, ct, alpha);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float s = fitScale();
            stage.tap(event.getX() / s, event.getY() / s);
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return stage.specialEvent(String.valueOf((char) event.getUnicodeChar())) || super.onKeyDown(keyCode, event);
    }
}
