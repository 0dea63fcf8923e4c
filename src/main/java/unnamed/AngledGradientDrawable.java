/*
 * Draws a strip filled with a three-colour gradient, laid along the line from a pivot point to an
 * end point. draw builds the strip in a local frame where that line runs along the x axis. It then
 * maps the strip onto the canvas through a matrix made from the caller's transform, a translation
 * to the pivot and the angle from computeAngle.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class AngledGradientDrawable extends MatrixRenderer
{
    public final LinePoint end;
    public final float pivotX;
    public final float pivotY;

    public AngledGradientDrawable(final LinePoint end, final float pivotX, final float pivotY) {
        this.end = end;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }


    @Override
    public final void draw(Matrix translate, final RenderState state, int height, Canvas canvas) {
        final Matrix matrix = this.matrix;
        final RectF rect;

        // The strip's length is the pivot-to-end distance; for example, pivot (0,0) and end (3,4)
        // give 5.
        final float length = (float) Math.hypot(end.y - pivotY, end.x - pivotX);
        rect = new RectF(0.0f, 0.0f, length, 0.0f);
        // place the strip at the pivot and turn it along the line towards the end point
        matrix.set(translate);
        matrix.preTranslate(pivotX, pivotY);
        matrix.preRotate(computeAngle());

        // the strip reaches "height" above the line
        rect.bottom += (float) height;
        rect.offset(0.0f, (float) (-height));

        final int[] colours;
        // The colour array is a static shared through RenderState and is overwritten on every
        // draw, so it holds only the colours of the latest call.
        colours = RenderState.gradientColors;
        colours[0] = state.startColor;
        colours[1] = state.middleColor;
        colours[2] = state.endColor;

        final Paint paint = state.paint;
        // The gradient runs from the strip's top to its bottom, so the colours change across its
        // height and not along its length; CLAMP holds the edge colours beyond those bounds.
        paint.setShader(new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, colours, RenderState.gradientPositions, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rect, paint);
        canvas.restore();
    }

    public final float computeAngle() {
        // atan gives angles only between -90 and 90 degrees; for example, pivot (0,0) and end
        // (3,4) give about 53.13. When end.x equals pivotX, the float division yields infinity,
        // which gives 90 or -90.
        return (float) Math.toDegrees(Math.atan((end.y - pivotY) / (end.x - pivotX)));
    }
}
