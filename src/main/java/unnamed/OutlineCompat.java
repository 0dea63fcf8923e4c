/*
 * Sets an Outline's shape to the given Path through Outline.setPath.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.Path;

public abstract class OutlineCompat {
  public static void setOutlinePath(Outline outline, Path outlinePath) {

    outline.setPath(outlinePath);
  }
}
