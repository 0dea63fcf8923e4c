package unnamed;

/**
 * A cast session, as the listeners of its start, end, suspension and resumption see it.
 */
public class Device {
}
