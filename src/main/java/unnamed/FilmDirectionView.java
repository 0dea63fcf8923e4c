/*
 * A plain View that adds only a stored tap position and a tap count, which other code reads and
 * sets.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that remembers where it was double tapped (LiveViewGestureListener kinds other than 0).
 */
public class FilmDirectionView extends View {
    public float tapX;
    public float tapY;
    public int tapCount;

    public FilmDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
