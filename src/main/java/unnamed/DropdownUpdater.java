/*
 * A Runnable posted for a ListPopupWindow that acts on its dropdown list, with the mode byte
 * choosing the action. Both branches do nothing while mDropDownList is null.
 */
package unnamed;

public final class DropdownUpdater implements Runnable {
    public final byte mode;
    public final ListPopupWindow owner;

    public DropdownUpdater(ListPopupWindow listPopupWindow, byte mode) {
        this.mode = mode;
        this.owner = listPopupWindow;
    }

    // Mode 0 hides the list selection; any other mode resizes the popup when items do not fit.
    @Override // java.lang.Runnable
    public final void run() {
        byte b = this.mode;
        ListPopupWindow listPopupWindow = this.owner;
        switch (b) {
            case 0:
                PopupListView popupListView = listPopupWindow.mDropDownList;
                if (popupListView != null) {
                    popupListView.setListSelectionHidden(true);
                    popupListView.requestLayout();
                    return;
                }
                return;
            default:
                PopupListView popupListView2 = listPopupWindow.mDropDownList;
                // Re-shows the popup only when the attached list holds more items than it has
                // child views, and the child count is at most mListItemExpandMaximum. For example,
                // 20 items, 8 children and a maximum of 10 pass this check.
                if (popupListView2 != null && popupListView2.isAttachedToWindow() && listPopupWindow.mDropDownList.getCount() > listPopupWindow.mDropDownList.getChildCount() && listPopupWindow.mDropDownList.getChildCount() <= listPopupWindow.mListItemExpandMaximum) {
                    // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED and is set before show() lays
                    // the popup out again.
                    listPopupWindow.mPopup.setInputMethodMode(2);
                    listPopupWindow.show();
                    return;
                }
                return;
        }
    }
}
