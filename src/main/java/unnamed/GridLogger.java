package unnamed;

/**
 * A session listener that reacts to nothing; a screen registers it to count as a listener while
 * it is open.
 */
public final class GridLogger implements DeviceEventListener {
}
