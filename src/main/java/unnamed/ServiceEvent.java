/*
 * Immutable pair handed to ServiceListener callbacks; the ServiceRecord it carries is itself
 * mutable and gains data as the instance is resolved.
 */
package unnamed;

/**
 * One service instance heard by JmDnsClient: its instance name (the first label of its mDNS name)
 * and its record.
 */
public final class ServiceEvent {
    public final String name;
    public final ServiceRecord info;

    public ServiceEvent(String name, ServiceRecord info) {
        this.name = name;
        this.info = info;
    }
}
