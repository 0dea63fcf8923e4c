package unnamed;

/**
 * Hears about the instances of a browsed mDNS service type (see JmDnsClient.addServiceListener).
 */
public interface ServiceListener {
    /**
     * An instance was announced; its record is not resolved yet.
     */
    void onError(ServiceEvent event);

    /**
     * An instance said goodbye (its record came with a time to live of 0).
     */
    void onRequest(ServiceEvent event);

    /**
     * An instance was resolved: its record now has the port, the addresses and the TXT record.
     */
    void onResponse(ServiceEvent event);
}
