/*
 * Scroll listener for a popup list. When the user starts dragging the list, it runs the owner's
 * pending popupRunnable at once instead of waiting for the handler.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class PopupScrollListener implements AbsListView.OnScrollListener {
    public final ListPopupHost owner;

    public PopupScrollListener(ListPopupHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        ListPopupHost listPopupHost = this.owner;
        PopupRunnable popupRunnable = listPopupHost.popupRunnable;
        PopupWindow popupWindow = listPopupHost.popupWindow;
        // State 1 is touch scrolling. Input method mode 2 means the popup does not need the
        // keyboard, and in that case nothing is done.
        if (scrollState == 1) {
            if (popupWindow.getInputMethodMode() == 2) {
                return;
            }
            if (popupWindow.getContentView() != null) {
                // Removing the queued copy first keeps the runnable from running twice.
                listPopupHost.handler.removeCallbacks(popupRunnable);
                popupRunnable.run();
                return;
            }
        }
    }
}
