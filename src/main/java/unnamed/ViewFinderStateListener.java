/*
 * Reacts to a camera response code as one step of a chain chosen by state. In states 0 and 1, any
 * event other than 8193 posts a listener for the next state through host.camera, when that is
 * present. In state 2, such an event is logged with its description. Any other state posts a null
 * task to host, but only on 8193.
 */
package unnamed;

public final class ViewFinderStateListener implements CameraEventListener {
    public final byte state;
    public final CameraModel host;

    public ViewFinderStateListener(CameraModel host, byte state) {
        this.state = state;
        this.host = host;
    }

    @Override
    public final void onResponse(short event) {
        byte state = this.state;
        CameraModel host = this.host;
        switch (state) {
            case 0:
                if (event != 8193) {
                    CameraDownloadManager camera = host.camera;
                    if (camera != null) {
                        camera.postCallbackWork(new ViewFinderStateListener(host, (byte) 1));
                    }
                }
                break;
            case 1:
                if (event != 8193) {
                    CameraDownloadManager camera = host.camera;
                    if (camera != null) {
                        camera.postCallbackWork(new ViewFinderStateListener(host, (byte) 2));
                    }
                }
                break;
            case 2:
                if (event != 8193) {
                    host.logPair("ViewFinderOnError", CameraErrorCodes.describe(event));
                }
                break;
            default:
                if (event == 8193) {
                    host.postTask(null);
                }
                break;
        }
    }
}
