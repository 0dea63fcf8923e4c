/*
 * Port, host and addresses are filled in directly from outside, while the TXT bytes go through a
 * setter that also drops the parsed attribute cache.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * What mDNS told about one service instance: the application of its type ("ptp" for
 * "_ptp._tcp.local."), the port and host from its SRV record, the host's IPv4 addresses and its
 * TXT record.
 */
public final class ServiceRecord {
    public final String type;
    public int port;
    public String host;
    public final ArrayList<InetAddress> addresses = new ArrayList<>();
    /**
     * Starts as an empty array rather than null, so decoding before any TXT record arrives still
     * has bytes to read.
     */
    private byte[] textBytes = new byte[0];
    private Hashtable<String, byte[]> attributes;

    public ServiceRecord(String type) {
        this.type = type;
    }

    public synchronized InetAddress[] getAddresses() {
        // Returns a new array on every call, so callers get a snapshot instead of the live list.
        return addresses.toArray(new InetAddress[0]);
    }

    public synchronized byte[] getTextBytes() {
        return textBytes;
    }

    public synchronized void setTextBytes(byte[] textBytes) {
        this.textBytes = textBytes;
        this.attributes = null;
    }

    /**
     * The TXT record's key=value entries, values as raw bytes (a key without '=' maps to
     * TxtRecordCodec.EMPTY_BYTES).
     */
    public synchronized Hashtable<String, byte[]> getAttributes() {
        // Parsed on first use and cached until the next setTextBytes resets the cache to null.
        if (attributes == null) {
            attributes = new Hashtable<>();
            TxtRecordCodec.decodeEntries(attributes, textBytes);
        }
        return attributes;
    }
}
