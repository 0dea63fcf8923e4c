/*
 * PanelArrowListener compares these constants by identity and treats EXPANDED and ANCHORED alike.
 */
package unnamed;

/**
 * Positions of the sliding info panel (SlidingUpPanelLayout). DRAGGING is reported while the user
 * moves it.
 */
public enum PanelState {
    EXPANDED,
    COLLAPSED,
    ANCHORED,
    HIDDEN,
    DRAGGING
}
