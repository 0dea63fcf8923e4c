/*
 * Any camera response runs a DispatchTask3 built from this action and its stored callback, on the
 * calling thread.
 */
package unnamed;

/**
 * Runs a live-view step once the camera answered the command it was sent with: the presenter
 * (or controller host) starts its follow-up command with callback.
 */
public final class Action implements CameraEventListener {
    public final Object presenter;
    public final Object callback;

    public Action(LiveViewPresenter presenter, Object callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onResponse(short code) {
        // The code is not read. The kind byte is 5 for a LiveViewPresenter and 13 otherwise.
        new DispatchTask3(this, callback, (byte) (presenter instanceof LiveViewPresenter ? 5 : 13)).run();
    }
}
