/*
 * Plain mutable holder with no behavior: the state byte shown, the running animator and the
 * message view.
 */
package unnamed;

import android.animation.Animator;
import android.widget.TextView;

/**
 * A panel that switches its message text with an animation: the state it shows, the running
 * animator and the message view.
 */
public class AnimatedPanel {
    public byte displayedState;
    public Animator animator;
    public TextView messageView;
}
