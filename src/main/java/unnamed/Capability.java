/*
 * A transport abstraction for one PTP connection. login opens the link before any transaction is
 * sent. Each transaction uses one of three calls, chosen by whether it has a data phase and in
 * which direction. Every transaction call takes an operation code, a transaction id, a parameter
 * array and a per-call timeout. Device events are read separately through pollEvent, and close
 * ends the link.
 */
package unnamed;

/**
 * One PTP link to a device (PTP/IP over TCP, or USB bulk transfers): the command, data and
 * response phases of a transaction, and the device's events.
 */
public interface Capability {
    /**
     * Lets callers check that the link is open before starting a transaction.
     */
    boolean isConnected();

    /** Opens the link and runs the protocol's own handshake with the initiator's GUID and name. */
    void login(byte[] guid, String name, TimeoutAction action) throws AuthException;

    /** The responder's name from the handshake. */
    String getServerName();

    /** A transaction without a data phase. */
    void sendCommand(short code, int transactionId, int[] params, int timeout) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    /** A transaction whose data phase goes from the device to callback. */
    void receiveData(Callback callback, short code, int transactionId, int[] params, int timeout) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    /** A transaction whose data phase sends data to the device. */
    void sendData(CameraErrorCodes data, short code, int transactionId, int[] params, int timeout) throws ErrorCodeException, CameraIoException, CameraRuntimeException;

    /** The next event of the device, or null when none arrived within timeout ms. */
    CameraErrorCodes pollEvent(int timeout) throws CameraRuntimeException;

    /**
     * Ends the link and declares no checked exception, unlike the transaction calls.
     */
    void close();
}
