package unnamed;

/**
 * Marks an object that may be handed to the camera session as the receiver of a command's result.
 */
public interface DeviceCallbackArg {
}
