/*
 * Defines how typed values, array payloads and queries are sent to and read from a
 * DeviceCommandChannel, and provides default behaviour that forwards most work to that channel.
 * The readIntList and queryIfEnabled defaults call ensureInit when the channel is not yet
 * initialized, and only then take a sequence number and run an exchange. Both chunked-write
 * defaults keep the requested chunk size within the range set by getMinChunkSize and
 * getMaxChunkSize. Implementations can override those bounds to change the clamping for both
 * writes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface ProtocolHandler {
    void writeString(DeviceCommandChannel source, short code, String value) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    void writeInt(DeviceCommandChannel source, short code, int value) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    void writeShort(DeviceCommandChannel source, short code, short value) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    void writeByte(DeviceCommandChannel source, short code, byte value) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    void writeArray(DeviceCommandChannel source, short code, int[] value) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    int sizeOf(CameraErrorCodes response);

    CameraErrorCodes readResponse(DeviceCommandChannel source) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    byte[] readBytes(DeviceCommandChannel source) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    List readEntries(DeviceCommandChannel source) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    default void onUpdate(DeviceCommandChannel source, int property, int value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {

    }

    /**
     * Reports every command as unsupported unless an implementation overrides it.
     */
    default boolean isSupported(short command) {
        return false;
    }

    default void onStart(DeviceCommandChannel source) throws ErrorCodeException, CameraIoException, CameraRuntimeException {

    }

    void applyAttribute(DeviceCommandChannel source, int attribute, TaggedHolder payload) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    ByteConsumer createResult(OutputSink destination, StateListener listener, short value);

    void flush(DeviceCommandChannel source) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    void close(DeviceCommandChannel source) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    /**
     * Upper bound used by both clamped-write defaults, so a request above it is reduced to this
     * value.
     */
    default int getMaxChunkSize() {
        return 0x300000;
    }

    default int getFlags() {
        return 0;
    }

    void setFlags(DeviceCommandChannel source, boolean first, boolean last) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    default void handleResult(CameraErrorCodes response) {

    }

    /**
     * Lower bound for the clamped writes, so a small request such as 0x10000 is raised to this
     * value.
     */
    default int getMinChunkSize() {
        return 0x80000;
    }

    /**
     * Returns null rather than an empty map, so callers must check for null before reading extras.
     */
    default HashMap getExtras() {
        return null;
    }

    default boolean isReady() {
        return false;
    }

    default void sendParam(DeviceCommandChannel source, int value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Sends the single value as a one-element argument array through the unchecked path.
        source.executeUnchecked(-1, (short) (4096 + 0xB), new int[]{value});
    }

    default ArrayList listItems(DeviceCommandChannel source) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        return source.readList();
    }

    default List readIntList(DeviceCommandChannel source) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        List list = new ArrayList();
        // Initialization must happen before nextSequence and exchange, or the request would go out
        // on an uninitialized channel.
        if (!source.initialized) {
            source.ensureInit();
        }
        int sequence = source.nextSequence();
        CameraErrorCodes response = source.exchange((short) (4096 + 4), sequence, new int[0], -1);
        // The response holds a count followed by that many 32-bit values.
        if (response != null && response.length() >= 4) {
            // The count is capped by the bytes actually present. For example, a 12-byte response
            // claiming 5 values gives min(5, (12-4)/4) = 2 reads, at offsets 4 and 8. A negative
            // count skips the loop.
            int count = Math.min(response.readInt(0), (response.length() - 4) / 4);
            for (int index = 0; index < count; index++) {
                list.add(Integer.valueOf(response.readInt(4 + index * 4)));
            }
        }
        return list;
    }

    default void writeLongClamped(DeviceCommandChannel source, int objectHandle, long offset, int chunkSize, Callback callback) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // intValue keeps only the low 32 bits of the offset, so 0x100000010 is sent as 0x10. The
        // chunk size is clamped so that 0x400000 becomes 0x300000.
        source.sendTriple(objectHandle, Long.valueOf(offset).intValue(), Math.min(Math.max(chunkSize, this.getMinChunkSize()), this.getMaxChunkSize()), callback);
    }

    default ObjectInfo attachView(DeviceCommandChannel source, CameraDownloadManager mgr, int objectHandle) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Fetches the object info first so that the posted update carries it, and the same
        // instance is returned to the caller.
        ObjectInfo objectInfo = this.fetchWrapped(source, objectHandle);
        mgr.postToMain(new ViewUpdate(mgr, objectHandle, objectInfo, (byte) 5));
        return objectInfo;
    }

    default CameraErrorCodes readValue(DeviceCommandChannel source, short code) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        return source.queryOp(code);
    }

    default ObjectInfo fetchWrapped(DeviceCommandChannel source, int objectHandle) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        CameraErrorCodes response = source.queryValue(objectHandle);
        // A missing response gives null. Otherwise the response data is wrapped in a new
        // CameraErrorCodes inside a Holder.
        return response == null ? null : new Holder(new CameraErrorCodes(response.data), null);
    }

    default void writeRangeClamped(DeviceCommandChannel source, int objectHandle, int offset, int chunkSize, Callback callback) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Same clamping as writeLongClamped, but the int offset is passed unchanged.
        source.sendTriple(objectHandle, offset, Math.min(Math.max(chunkSize, this.getMinChunkSize()), this.getMaxChunkSize()), callback);
    }

    default CameraErrorCodes queryIfEnabled(DeviceCommandChannel source, int objectHandle, int mode) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Returns null without initializing or sending anything while the connection reports that
        // it is not connected. The cast assumes the connection is a Capability.
        if (!((Capability) source.connection).isConnected()) {
            return null;
        }
        if (!source.initialized) {
            source.ensureInit();
        }
        return source.exchange((short) (4096 + 0xA), source.nextSequence(), new int[]{objectHandle}, mode);
    }
}
