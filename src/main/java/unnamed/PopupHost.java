/*
 * One callback with no arguments: the host learns only that the popup closed, not how it closed.
 */
package unnamed;

/**
 * Owner of a popup window; told when the popup is dismissed.
 */
public interface PopupHost {
    void onPopupDismissed();
}
