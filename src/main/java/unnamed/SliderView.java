/*
 * Draws a subclass-supplied track bitmap inside a stroked border, with a round thumb whose color
 * follows a 0 to 1 position, and lets the user drag it. A view wider than tall runs left to right;
 * otherwise it runs bottom to top. onSizeChanged rebuilds the border and bitmap, and touch updates
 * the position and notifies the subclass.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public abstract class SliderView extends View {
    public final Rect bounds;
    public final Path borderPath;
    public float position;
    public int height;
    public int width;
    public Bitmap bitmap;
    public final Path thumbPath;
    public final Paint trackPaint;
    public final Paint strokePaint;
    public final Paint thumbPaint;

    public abstract Bitmap createBitmap(int width, int height);

    public abstract int computeColor(float position);

    public abstract void onValueChanged(float position);

    public final void updateBitmap() {
        // Does nothing until both sizes are positive, so no bitmap is built for an unlaid view.
        if (width > 0 && height > 0) {
            bitmap = createBitmap(width, height);
            int paintColor = computeColor(position);
            
            thumbPaint.setColor(paintColor);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = trackPaint;
        Path path = borderPath;
        canvas.drawPath(path, paint);
        canvas.drawBitmap(bitmap, null, bounds, null);
        canvas.drawPath(path, strokePaint);
        canvas.save();
        boolean isHorizontal = width > height;
        float pos = position;
        if (isHorizontal) {
            // The thumb circle is centered at the origin, so translating moves its center. For
            // example, width 200, height 40 and position 0.25 put it at x 50, y 20.
            canvas.translate(width * pos, height / 2);
        } else {
            // Vertical positions grow upward: height 200 with position 0.25 puts the center at y
            // 150.
            canvas.translate(width / 2, (1.0F - pos) * height);
        }
        canvas.drawPath(thumbPath, thumbPaint);
        canvas.restore();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        bounds.set(0, 0, w, h);
        // Insetting by half the stroke width keeps the whole border stroke inside the view; a 4
        // pixel stroke gives a rectangle from 2 to w minus 2.
        float strokeInset = strokePaint.getStrokeWidth() / 2.0F;
        Path path = borderPath;
        path.reset();
        path.addRect(new RectF(strokeInset, strokeInset, w - strokeInset, h - strokeInset), Path.Direction.CW);
        updateBitmap();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Only ACTION_DOWN (0) and ACTION_MOVE (2) move the thumb; other actions go to the base
        // view.
        if (action != 0 && action != 2) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        int w = width;
        int h = height;
        
        float raw = w > h ? x / w : 1.0F - y / h;
        // Clamping to 0..1 pins the thumb at an end when dragged past it. For example, x of -10 on
        // width 200 gives -0.05, stored as 0.
        float next = Math.max(0.0F, Math.min(1.0F, raw));
        position = next;
        thumbPaint.setColor(computeColor(next));
        onValueChanged(next);
        invalidate();
        // Stops parents such as scroll containers from taking over the drag once it has started.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new Rect();
        trackPaint = Paints.createFillPaint(context);
        strokePaint = Paints.createOutlinePaint(context);
        thumbPaint = Paints.createOutlinePaint(context);
        Path p = new Path();
        // The thumb radius is 7 dp, converted to pixels for the display density.
        p.addCircle(0.0F, 0.0F, TypedValue.applyDimension(1, 7.0F, context.getResources().getDisplayMetrics()), Path.Direction.CW);
        thumbPath = p;
        borderPath = new Path();
    }

    /**
     * Sets the current position of the thumb and updates its color.
     *
     * @param pos The new position, a float between 0.0 and 1.0.
     */
    public void setPos(float pos) {
        position = pos;
        thumbPaint.setColor(this.computeColor(pos));
    }
}
