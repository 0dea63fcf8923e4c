/*
 * Reports the end of a scroll in which the list actually moved. onScrolled sets the scrolling flag
 * on any non-zero delta. onScrollStateChanged calls onScrollStopped when the list turns idle with
 * the flag set, then clears the flag, so each scroll produces one callback.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollStateWatcher extends ScrollListener
{
    public final ScrollTarget   callback;
    public boolean     scrolling;

    public ScrollStateWatcher(ScrollTarget callback) {
        this.callback = callback;
        this.scrolling = false;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // State 0 is RecyclerView.SCROLL_STATE_IDLE; a drag that never moved the list produces no
        // callback.
        if (newState == 0 && scrolling) {
            scrolling = false;
            callback.onScrollStopped();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dx !=0 || dy !=0) {
            scrolling = true;
        }
    }
}
