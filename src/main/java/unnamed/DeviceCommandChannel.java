/*
 * Sends numbered commands over a Capability connection and reads replies into one reused Payload
 * buffer. Each public operation first checks isConnected and, when disconnected, does nothing or
 * returns null or an empty list. Otherwise it runs ensureInit once per channel before its own
 * command. Every command takes a fresh number from nextSequence, so the opening command from
 * ensureInit uses 1 and the first caller command uses 2. Reads go through receiveData into the
 * Payload, writes go through sendCommand or sendData, and exchange wraps received bytes in a
 * CameraErrorCodes.
 */
package unnamed;

import java.util.ArrayList;

public final class DeviceCommandChannel {
    /**
     * Payload reused by every receive on this channel; each read clears its data first so an
     * earlier reply is not returned.
     */
    public final Object buffer;
    public final Object connection;
    /**
     * Last sequence number handed out; nextSequence increments it before returning it.
     */
    public int sequence;
    /**
     * Set by ensureInit after its opening command succeeds; until then the next operation sends
     * that command first.
     */
    public boolean initialized;
    /**
     * Sent as the only argument of the opening command 4098.
     */
    public final int handle;

    public DeviceCommandChannel(Capability connection, int handle) {
        // The buffer starts with no data, so a read before any reply yields null.
        Payload payload = new Payload((byte) 1);
        payload.data = null;
        this.buffer = payload;
        this.connection = connection;
        this.sequence = 0;
        this.initialized = false;
        this.handle = handle;
    }

    public void sendShort(short value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Capability connection = (Capability) this.connection;
        if (connection.isConnected()) {
            if (!this.initialized) {
                ensureInit();
            }
            int seq = nextSequence();
            // Masking keeps the short unsigned: (short) -1 is sent as 65535.
            connection.sendCommand((short) -28377, seq, new int[]{value & 65535}, -1);
        }
    }

    public void sendWithCallback(int value, Callback callback) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Object connection = this.connection;
        Capability capability = (Capability) connection;
        if (capability.isConnected()) {
            if (!this.initialized) {
                ensureInit();
            }
            // The callback receives the reply; the second parameter is fixed at 204800.
            capability.receiveData(callback, (short) -28406, nextSequence(), new int[]{value, 204800}, -1);
        }
    }

    public byte[] readBlock(int offset) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Payload payload = (Payload) this.buffer;
        Capability connection = (Capability) this.connection;
        if (!connection.isConnected()) {
            return null;
        }
        if (!this.initialized) {
            ensureInit();
        }
        // Clearing data and dataOffset before the call means a reply that writes nothing leaves
        // data null, and the method returns null.
        payload.data = null;
        payload.dataOffset = 0;
        connection.receiveData(payload, (short) -28333, nextSequence(), new int[]{2097152, offset, 0}, -1);
        byte[] data = payload.data;
        // Drops the buffer's reference so the returned array is its only holder.
        payload.data = null;
        return data;
    }

    public void sendTimed(int correlationId, short timeoutMs) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        if (((Capability) this.connection).isConnected()) {
            if (!this.initialized) {
                ensureInit();
            }
            // timeoutMs goes into the encoder as data; the transport timeout stays -1 and no
            // parameter array is sent.
            ProtoFieldEncoder encoderTask = new ProtoFieldEncoder((byte) 1, correlationId, timeoutMs);
            ((Capability) this.connection).sendData(encoderTask, (short) -28400, nextSequence(), null, -1);
        }
    }

    public void sendEmpty() throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        if (((Capability) this.connection).isConnected()) {
            if (!this.initialized) {
                ensureInit();
            }
            // The reply returned by exchange is discarded.
            exchange((short) -28629, nextSequence(), null, -1);
        }
    }

    public byte[] readBuffer() throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Payload payload = (Payload) this.buffer;
        Capability connection = (Capability) this.connection;
        if (!connection.isConnected()) {
            return null;
        }
        if (!this.initialized) {
            ensureInit();
        }
        payload.data = null;
        payload.dataOffset = 0;
        // Receives with command 0, sequence -1 and no parameters, so unlike the other reads this
        // call takes no sequence number of its own.
        connection.receiveData(payload, (short) 0, -1, null, -1);
        byte[] data = payload.data;
        payload.data = null;
        return data;
    }

    public CameraErrorCodes queryFlag(boolean requireInit) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Capability connection = (Capability) this.connection;
        if (!connection.isConnected()) {
            return null;
        }
        // With requireInit false the opening command is skipped, so command 4097 can be sent
        // before the channel is initialised.
        if (!this.initialized && requireInit) {
            ensureInit();
        }
        return exchange((short) 4097, nextSequence(), null, -1);
    }

    public CameraErrorCodes query(short id) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Capability connection = (Capability) this.connection;
        if (!connection.isConnected()) {
            return null;
        }
        if (!this.initialized) {
            ensureInit();
        }
        int seq = nextSequence();
        // Identical to queryOp apart from command 4116 and a 500 timeout instead of -1.
        return exchange((short) 4116, seq, new int[]{id & 65535}, 500);
    }

    public CameraErrorCodes queryOp(short id) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Capability connection = (Capability) this.connection;
        if (!connection.isConnected()) {
            return null;
        }
        if (!this.initialized) {
            ensureInit();
        }
        int seq = nextSequence();
        return exchange((short) 4117, seq, new int[]{id & 65535}, -1);
    }

    public void requestWithCallback(int reqType, Callback callback) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Object connection = this.connection;
        Capability capability = (Capability) connection;
        if (capability.isConnected()) {
            if (!this.initialized) {
                ensureInit();
            }
            capability.receiveData(callback, (short) 4105, nextSequence(), new int[]{reqType}, -1);
        }
    }

    public ArrayList readList() throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Capability connection = (Capability) this.connection;
        if (!connection.isConnected()) {
            // Disconnected yields an empty list rather than null, so callers can iterate the
            // result without a null check.
            return new ArrayList();
        }
        if (!this.initialized) {
            ensureInit();
        }
        CameraErrorCodes response;
        int[] args = new int[]{-1, 0, 0};
        try {
            response = exchange((short) 4103, nextSequence(), args, -1);
        } catch (ErrorCodeException e) {
            // on error 8211 wait briefly and retry once
            if (e.code == 8211) {
                try {
                    // An interrupt during the 750 ms pause ends the wait early, and the retry
                    // still runs.
                    Thread.sleep(750L);
                } catch (InterruptedException ignored) {}
                args = new int[]{-1, 0, 0};
                // The retry takes a new sequence number; if it also fails, its exception
                // propagates to the caller.
                response = exchange((short) 4103, nextSequence(), args, -1);
            } else {
                throw e;
            }
        }
        // A missing reply, or one shorter than the 4-byte count word, yields an empty list.
        if (response == null || response.length() < 4) {
            return new ArrayList();
        }
        int capacity = response.length() / 4;
        ArrayList list = new ArrayList(Math.max(capacity, 0));
        if (response.length() >= 4) {
            int count = response.readInt(0);
            int offset = 4;
            // The first int is the count and values follow every 4 bytes; the loop stops at the
            // count or at the last whole int. Example: 12 bytes with count 5 read offsets 4 and 8,
            // giving two values.
            for (int i = 0; i < count && offset + 3 < response.length(); i++) {
                int value = response.readInt(offset);
                list.add(value);
                offset += 4;
            }
        }
        return list;
    }

    public CameraErrorCodes queryValue(int id) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Capability connection = (Capability) this.connection;
        if (!connection.isConnected()) {
            return null;
        }
        if (!this.initialized) {
            ensureInit();
        }
        int seq = nextSequence();
        // The int id is passed unmasked, unlike the short ids of query and queryOp.
        return exchange((short) 4104, seq, new int[]{id}, -1);
    }

    public void sendTriple(int first, int second, int third, Callback callback) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Object connection = this.connection;
        Capability capability = (Capability) connection;
        if (capability.isConnected()) {
            if (!this.initialized) {
                ensureInit();
            }
            // All three ints go in the parameter array and the reply goes to the callback.
            capability.receiveData(callback, (short) 4123, nextSequence(), new int[]{first, second, third}, -1);
        }
    }

    public int nextSequence() {
        // Pre-increment: a new channel returns 1 first; past Integer.MAX_VALUE the value wraps to
        // negative.
        this.sequence = this.sequence + 1;
        return this.sequence;
    }

    public void ensureInit() throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Capability connection = (Capability) this.connection;
        if (!connection.isConnected()) {
            return;
        }
        int seq = nextSequence();
        // If sendCommand throws, initialized stays false and the next operation retries this
        // command with a new sequence number.
        connection.sendCommand((short) 4098, seq, new int[]{this.handle}, -1);
        this.initialized = true;
    }

    public CameraErrorCodes exchange(short id, int sequence, int[] params, int timeout) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Makes no connection or initialisation check, so callers do that first. The Payload is
        // reset, filled by receiveData, and its bytes are wrapped in CameraErrorCodes, or null
        // comes back when nothing arrived; the data stays in the buffer until the next reset.
        Payload payload = (Payload) this.buffer;
        payload.data = null;
        payload.dataOffset = 0;
        ((Capability) this.connection).receiveData(payload, id, sequence, params, timeout);
        byte[] data = payload.data;
        if (data != null) {
            return new CameraErrorCodes(data);
        }
        return null;
    }

    public void sendWithReply(short cmdId, int[] params, CameraErrorCodes reply) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Capability connection = (Capability) this.connection;
        if (connection.isConnected()) {
            if (!this.initialized) {
                ensureInit();
            }
            // Unlike the setters, the caller chooses the command id and parameters, and the
            // timeout is -1.
            connection.sendData(reply, cmdId, nextSequence(), params, -1);
        }
    }

    public void setByte(short id, byte value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        if (((Capability) this.connection).isConnected()) {
            if (!this.initialized) {
                ensureInit();
            }
            // The setters share command 4118 with the masked id as the only parameter and a 5000
            // timeout; only the value object differs.
            SetBytePropertyOp op = new SetBytePropertyOp(value, (byte) 2);
            ((Capability) this.connection).sendData(op, (short) 4118, nextSequence(), new int[]{id & 65535}, 5000);
        }
    }

    public void setInt(int value, short id) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        if (((Capability) this.connection).isConnected()) {
            if (!this.initialized) {
                ensureInit();
            }
            IntValueTask task = new IntValueTask(value, (byte) 2);
            ((Capability) this.connection).sendData(task, (short) 4118, nextSequence(), new int[]{id & 65535}, 5000);
        }
    }

    public void setShort(short id, short value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        if (((Capability) this.connection).isConnected()) {
            if (!this.initialized) {
                ensureInit();
            }
            ShortCommandTask task = new ShortCommandTask(value, (byte) 2);
            ((Capability) this.connection).sendData(task, (short) 4118, nextSequence(), new int[]{id & 65535}, 5000);
        }
    }

    public void setString(short id, String value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Object connection = this.connection;
        Capability capability = (Capability) connection;
        if (capability.isConnected()) {
            if (!this.initialized) {
                ensureInit();
            }
            // The size argument is (length + 1) * 2 + 1, so "abc" gives 9; a null value throws at
            // length().
            StringCommand command = new StringCommand(((value.length() + 1) * 2) + 1, value);
            capability.sendData(command, (short) 4118, nextSequence(), new int[]{id & 65535}, 5000);
        }
    }

    public CameraErrorCodes execute(int timeout, short id, int[] params) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Capability connection = (Capability) this.connection;
        if (!connection.isConnected()) {
            return null;
        }
        if (!this.initialized) {
            ensureInit();
        }
        int seq = nextSequence();
        // General form of the query methods: the caller supplies the command id, parameters and
        // timeout.
        return exchange(id, seq, params, timeout);
    }

    public void executeUnchecked(int timeout, short id, int[] params) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Capability connection = (Capability) this.connection;
        if (!connection.isConnected()) {
            return;
        }
        // Sending 4098 or -28144 directly counts as initialisation, so the flag is set first to
        // keep ensureInit from sending 4098 as well.
        if (id == 4098 || id == -28144) {
            this.initialized = true;
        }
        if (!this.initialized) {
            ensureInit();
        }
        try {
            int seq = nextSequence();
            connection.sendCommand(id, seq, params, timeout);
        } catch (ErrorCodeException e) {
            // Only an ErrorCodeException on those commands clears the flag again, so the next
            // operation runs ensureInit.
            if (id == 4098 || id == -28144) {
                this.initialized = false;
            }
            throw e;
        }
    }

    /**
     * Sets all five fields from its arguments, so the sequence and initialised state can start
     * from given values instead of 0 and false.
     */
    public DeviceCommandChannel(BitMatrix connection, ColorStop[] buffer, boolean initialized, int handle, int sequence) {
        this.connection = connection;
        this.buffer = buffer;
        this.initialized = initialized;
        this.handle = handle;
        this.sequence = sequence;
    }
}
