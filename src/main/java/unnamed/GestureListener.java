/*
 * A SimpleOnGestureListener that overrides nothing, so every callback keeps the library default;
 * it only stores kind.
 */
package unnamed;

import android.view.GestureDetector;

/**
 * Base gesture listener of the full-screen images (kind 0 the viewer, kind 1 party mode): the
 * image view itself handles scrolling and zooming, so only the taps of DoubleTapListener count.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final byte kind;

    public GestureListener(byte kind) {
        this.kind = kind;
    }
}
