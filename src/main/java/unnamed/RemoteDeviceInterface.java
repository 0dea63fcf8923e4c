/*
 * Contract for a connected device, covering session start and clearing, channel binding, block
 * reads and writes, command and packet sends, and setters keyed by a short code. Most methods may
 * throw ErrorCodeException, CameraIoException or CameraRuntimeException; disconnect, openChannel,
 * isReady, reset, getExtras and supportsFeature declare none. clearSession, getExtras and
 * supportsFeature have default bodies, so implementers need not provide them.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public interface RemoteDeviceInterface {
    public void bindChannel(int channel, OutputSink outputSink, ByteConsumer byteConsumer, WhiteBalanceSettings whiteBalanceSettings) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public boolean checkStatus() throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    /**
     * Does nothing by default, so an implementation with no session to clear can leave it out.
     */
    public default void clearSession() throws ErrorCodeException, CameraIoException, CameraRuntimeException {
    }

    public void disconnect();

    public void flush() throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public ObjectInfo findTrack(int handle) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public List listChannels() throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public int getCount(short code) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    /**
     * Returns null by default rather than an empty map, so callers have to check for null.
     */
    public default HashMap getExtras() {
        return null;
    }

    public ObjectInfo getTrack(int handle) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    /**
     * Offset and length are both ints here, while sendCommand takes its offset as a long.
     */
    public byte[] readBlock(int offset, int length) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public void writeBlock(short code, int[] params, CameraErrorCodes data) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public CameraErrorCodes getDescriptor() throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    /**
     * Returns a ByteConsumer without declaring checked exceptions, unlike the block and command
     * calls around it.
     */
    public ByteConsumer openChannel(OutputSink outputSink, StateListener stateListener, short flags);

    public boolean isReady();

    public List listDevices() throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public void loadTable(short code, int[] params) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public void reset();

    public void sendCommand(int opCode, long offset, int length, Callback callback) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public void sendPacket(int opCode, int param1, int param2, Callback data) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public void setFlags(boolean primary, boolean secondary) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public void setKeyMapping(int key, short code, int[] params) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public void setLabel(short code, String label) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public void setLevel(short code, byte level) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public void setMode(int mode, short code) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public void setRate(short code, short rate) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public void startSession() throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    /**
     * Reports false unless an implementation overrides it; it takes no feature code.
     */
    public default boolean supportsFeature() {
        return false;
    }

    public void select(int ret) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public CameraErrorCodes getConfig(short code, int[] params) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    public byte[] readAll() throws ErrorCodeException, CameraIoException, CameraRuntimeException;
}
