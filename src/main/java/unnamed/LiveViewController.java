package unnamed;

/**
 * The live-view screen as seen by the shooting controls: its stream, its focus handling and the
 * shutter button.
 */
public interface LiveViewController {
    void setLiveViewEnabled(boolean enabled);

    void setFocusEnabled(boolean enabled);

    void capture();
}
