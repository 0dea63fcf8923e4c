/*
 * Manages up to three TCP sockets to one address: a main channel that sendPacket writes and the
 * header, response and data reads use, an event channel for packets, and a stream channel on port
 * 55742. Each connect method returns at once if its flag is set, connects with a 5 s timeout, and
 * maps UnknownHostException to AuthException(2) and any other IOException to AuthException(1).
 * Packets on main and event start with a 4-byte little-endian length that is range-checked before
 * the body is read into a new buffer and wrapped in CameraErrorCodes. A non-negative timeout
 * argument applies only to that call, and the socket's default is restored afterwards.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Objects;

public final class PtpConnection {
    public final InetAddress address;
    public Socket mainSocket;
    public Socket eventSocket;
    public boolean mainOpen;
    public boolean eventOpen;
    public boolean streamOpen;
    public final byte[] lengthBuffer;
    /**
     * 32768-byte chunk buffer reused by readData and readStreamData. Sinks receive this same array
     * each time, so they must consume or copy the bytes before returning.
     */
    public final byte[] dataBuffer;
    /**
     * Replaced on each readHeader and readResponse; packetBuffer is likewise replaced on each
     * readPacket.
     */
    public byte[] headerBuffer;
    public byte[] packetBuffer;
    public Socket streamSocket;

    public java.io.OutputStream mainOutput;
    public java.io.OutputStream eventOutput;
    public java.io.DataInputStream mainInput;
    public java.io.DataInputStream eventInput;

    public PtpConnection(InetAddress address) {
        this.address = address;
        mainOpen = false;
        eventOpen = false;
        lengthBuffer = new byte[4];
        dataBuffer = new byte[32768];
    }

    /**
     * The 12 s read timeout set here is the default that readHeader and readResponse restore.
     * mainOpen is set only after both streams are obtained, so a failed attempt can be retried.
     */
    public final void connectMain(int port) throws AuthException {
        InetAddress addr = address;
        if (mainOpen) return;
        try {
            mainSocket = new Socket();
            mainSocket.setSoTimeout(12000);
            mainSocket.setTcpNoDelay(true);
            mainSocket.setKeepAlive(true);
            mainSocket.setReuseAddress(true);
            mainSocket.connect(new InetSocketAddress(addr, port), 5000);
            mainInput = new java.io.DataInputStream(mainSocket.getInputStream());
            mainOutput = mainSocket.getOutputStream();
        } catch (IOException e) {
            if (e instanceof java.net.UnknownHostException) throw new AuthException(2);
            throw new AuthException(1);
        }
        Objects.toString(addr);
        mainOpen = true;
    }

    public final void connectEvent(int port) throws AuthException {
        if (eventOpen) return;
        try {
            eventSocket = new Socket();
            // This 1 s default is also what readPacket restores after each read.
            eventSocket.setSoTimeout(1000);
            eventSocket.setTcpNoDelay(true);
            eventSocket.setKeepAlive(true);
            eventSocket.setReuseAddress(true);
            eventSocket.connect(new InetSocketAddress(address, port), 5000);
            eventInput = new java.io.DataInputStream(eventSocket.getInputStream());
            eventOutput = eventSocket.getOutputStream();
        } catch (IOException e) {
            if (e instanceof java.net.UnknownHostException) throw new AuthException(2);
            throw new AuthException(1);
        }
        eventOpen = true;
    }

    /**
     * No streams are kept for this channel; readStreamData wraps the socket input on each call,
     * and the 120 s timeout covers each of those reads.
     */
    public final void connectStream() throws AuthException {
        if (streamOpen) return;
        try {
            streamSocket = new Socket();
            streamSocket.setSoTimeout(120000);
            streamSocket.setTcpNoDelay(true);
            streamSocket.setKeepAlive(true);
            streamSocket.connect(new InetSocketAddress(address, 55742), 5000);
        } catch (IOException e) {
            if (e instanceof java.net.UnknownHostException) throw new AuthException(2);
            throw new AuthException(1);
        }
        streamOpen = true;
    }

    /**
     * Does nothing unless the main connection is open. Errors while closing are ignored, and every
     * flag and stream reference is cleared afterwards. A close by the user and one by the worker
     * that lost the connection can meet here, so one runs at a time.
     */
    public final synchronized void disconnect() {
        if (!mainOpen) return;
        try {
            if (mainSocket != null) {
                mainInput.close();
                mainOutput.close();
                mainSocket.close();
            }
            if (eventSocket != null) eventSocket.close();
            if (streamSocket != null) streamSocket.close();
        } catch (IOException e) {
            e.getMessage();
        }
        mainOpen = false;
        eventOpen = false;
        streamOpen = false;
        mainInput = null;
        mainOutput = null;
        eventInput = null;
        eventOutput = null;
    }

    /**
     * Reads exactly length bytes from the main input and hands each chunk and its count to sink.
     * For example, 70000 bytes arrive in at least three chunks of at most 32768. A length of zero
     * or less reads nothing; end of stream or any IOException becomes a CameraRuntimeException.
     */
    public final void readData(int length, DataSink sink) throws CameraRuntimeException {
        byte[] buf = dataBuffer;
        while (length > 0) {
            try {
                int read = mainInput.read(buf, 0, Math.min(length, buf.length));
                if (read < 0) throw new java.io.EOFException("end of stream");
                // A zero-byte read retries without reducing length.
                if (read == 0) continue;
                length -= read;
                sink.onData(read, buf);
            } catch (IOException e) {
                String message = e.getMessage();
                throw new CameraRuntimeException(AnchorTypes.concat("could not read data stream1 ", message));
            }
        }
    }

    /**
     * Returns null when the event channel is closed or no packet arrives before the read timeout.
     */
    public final CameraErrorCodes readPacket(int timeout) throws CameraRuntimeException {
        byte[] lengthBuf = this.lengthBuffer;

        if (!eventOpen) return null;
        // The caller's timeout covers only the wait for the length prefix; the body is read with
        // the 1 s default.
        if (timeout >= 0) setEventTimeout(timeout);
        try {
            eventInput.readFully(lengthBuf, 0, 4);
            // Little-endian decode: bytes 10 00 00 00 give 16, and a set top bit gives a negative
            // value that fails the range check.
            int packetLength = (lengthBuf[0] & 0xFF) | ((lengthBuf[1] & 0xFF) << 8) |
                    ((lengthBuf[2] & 0xFF) << 16) | ((lengthBuf[3] & 0xFF) << 24);
            // Requires at least the 4 length bytes and at most 2000000, which bounds the
            // allocation that follows.
            if (packetLength < 4 || packetLength > 2000000) {
                throw new CameraRuntimeException("Invalid PTP length: " + packetLength);
            }
            packetBuffer = new byte[packetLength];
            // The length prefix stays in the buffer, so the payload offset of 8 counts from the
            // packet start.
            System.arraycopy(lengthBuf, 0, packetBuffer, 0, 4);
            if (timeout >= 0) setEventTimeout(1000);
            eventInput.readFully(packetBuffer, 4, packetLength - 4);
            // Packets longer than 8 bytes are wrapped from offset 8; shorter ones wrap the whole
            // buffer.
            return packetLength > 8 ? new CameraErrorCodes(packetBuffer, 8, packetLength - 8) : new CameraErrorCodes(packetBuffer);
        } catch (SocketTimeoutException e) {
            return null;
        } catch (IOException e) {
            e.getMessage();
            e.printStackTrace();
            throw new CameraRuntimeException("could not read stream");
        } finally {
            if (timeout >= 0) setEventTimeout(1000);
        }
    }

    public final void readStreamData(int length, DataSink sink) throws CameraRuntimeException {
        byte[] buf = dataBuffer;
        if (!streamOpen) return;
        java.io.DataInputStream stream;
        try {
            // A new DataInputStream per call holds back no bytes between calls, because it adds no
            // buffering of its own.
            stream = new java.io.DataInputStream(streamSocket.getInputStream());
        } catch (IOException e) {
            String message = e.getMessage();
            throw new CameraRuntimeException(AnchorTypes.concat("could not read streamline ", message));
        }
        while (length > 0) {
            try {
                int read = stream.read(buf, 0, Math.min(length, buf.length));
                if (read < 0) throw new java.io.EOFException("end of stream");
                if (read == 0) continue;
                length -= read;
                sink.onData(read, buf);
            } catch (IOException e) {
                String message = e.getMessage();
                throw new CameraRuntimeException(AnchorTypes.concat("could not read streamline ", message));
            }
        }
    }

    /**
     * Reads exactly 12 bytes from main without checking mainOpen; a short or failed read becomes a
     * CameraRuntimeException.
     */
    public final CameraErrorCodes readHeader(int timeout) throws CameraRuntimeException {
        if (timeout >= 0) setMainTimeout(timeout);
        try {
            headerBuffer = new byte[12];
            mainInput.readFully(headerBuffer);
        } catch (IOException e) {
            throw new CameraRuntimeException("could not read header");
        } finally {
            if (timeout >= 0) setMainTimeout(12000);
        }
        return new CameraErrorCodes(headerBuffer);
    }

    /**
     * Like readPacket but on main, with a 12-byte minimum; a timeout here throws instead of
     * returning null.
     */
    public final CameraErrorCodes readResponse(int timeout) throws CameraRuntimeException {
        byte[] lengthBuf = this.lengthBuffer;
        if (!mainOpen) return null;
        if (timeout >= 0) setMainTimeout(timeout);
        try {
            mainInput.readFully(lengthBuf, 0, 4);
            int packetLength = (lengthBuf[0] & 0xFF) | ((lengthBuf[1] & 0xFF) << 8) |
                    ((lengthBuf[2] & 0xFF) << 16) | ((lengthBuf[3] & 0xFF) << 24);
            if (packetLength < 12 || packetLength > 2000000) {
                throw new CameraRuntimeException("Invalid PTP length: " + packetLength);
            }
            headerBuffer = new byte[packetLength];
            System.arraycopy(lengthBuf, 0, headerBuffer, 0, 4);
            mainInput.readFully(headerBuffer, 4, packetLength - 4);
            return new CameraErrorCodes(headerBuffer);
        } catch (java.io.EOFException e) {
            throw new CameraRuntimeException("Socket closed while reading packet");
        } catch (IOException e) {
            throw new CameraRuntimeException("could not read stream");
        } catch (OutOfMemoryError e) {
            throw new CameraRuntimeException(e.toString());
        } finally {
            if (timeout >= 0) setMainTimeout(12000);
        }
    }

    /**
     * Does nothing if main is closed; otherwise writes packet.data in one call and flushes it.
     */
    public final void sendPacket(CameraErrorCodes packet) throws CameraIoException {
        if (!mainOpen) return;
        byte[] data = packet.data;
        try {
            mainOutput.write(data);
            mainOutput.flush();
        } catch (IOException e) {
            throw new CameraIoException(e.getMessage());
        }
    }

    /**
     * A SocketException is ignored, leaving the previous timeout in force.
     */
    public final void setEventTimeout(int ms) {
        try {
            eventSocket.setSoTimeout(ms);
        } catch (SocketException e) {
            // ignore
        }
    }

    public final void setMainTimeout(int ms) {
        try {
            mainSocket.setSoTimeout(ms);
        } catch (SocketException e) {
            // ignore
        }
    }
}
