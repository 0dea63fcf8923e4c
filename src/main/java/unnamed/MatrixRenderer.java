/*
 * Base for renderers that draw an image onto a Canvas with a Matrix and a render state. Each
 * instance has its own matrix; tempMatrix is one static matrix shared by all.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class MatrixRenderer {

   public static final Matrix tempMatrix = new Matrix();

   public final Matrix matrix;

   public MatrixRenderer() {
      this.matrix = new Matrix();
   }

   public abstract void draw(Matrix matrix, RenderState params, int image, Canvas canvas);
}
