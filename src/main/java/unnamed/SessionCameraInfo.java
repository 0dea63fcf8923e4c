/*
 * The constructor queries the device through the static read helper first, since the superclass
 * needs the data before this class's fields can be set.
 */
package unnamed;

/**
 * The device info read from the session's device with GetDeviceInfo when it is built.
 */
public final class SessionCameraInfo extends DeviceInfo {
    public final CameraSession2 session;
    public final byte kind;

    public SessionCameraInfo(CameraSession2 session, byte kind) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        super(read(session));
        this.session = session;
        this.kind = kind;
    }

    private static CameraErrorCodes read(CameraSession2 session) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        CameraErrorCodes data = ((DeviceCommandChannel) session.device).queryFlag(false);
        // A null answer becomes a zero-length CameraErrorCodes, so the superclass always gets an
        // object; errors from the query propagate to the caller.
        return data != null ? data : new CameraErrorCodes(0);
    }
}
