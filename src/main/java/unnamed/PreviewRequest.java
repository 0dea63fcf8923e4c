/*
 * Pairs a photo handle with the callback that receives its preview once it is ready.
 */
package unnamed;

/**
 * A queued preview request.
 */
public final class PreviewRequest {
    public final int handle;
    public final PreviewCallback callback;

    public PreviewRequest(int handle, PreviewCallback callback) {
        this.handle = handle;
        this.callback = callback;
    }
}
