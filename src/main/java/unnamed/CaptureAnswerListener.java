/*
 * Ignores the response code. Any answer posts next to the model's handler, so the follow-up always
 * runs on that handler's thread rather than on the caller's.
 */
package unnamed;

/**
 * The answer to a capture (or movie-mode capture) sent by a shooting model's postTask: once the
 * camera has answered, the follow-up runs on the model's handler.
 */
public final class CaptureAnswerListener implements CameraEventListener {
    public final CameraModel model;
    public final Runnable next;

    public CaptureAnswerListener(CameraModel model, Runnable next) {
        this.model = model;
        this.next = next;
    }

    @Override
    public void onResponse(short code) {
        model.handler.post(next);
    }
}
