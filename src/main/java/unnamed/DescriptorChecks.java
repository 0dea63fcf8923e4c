package unnamed;

/**
 * Checks done before an element name is written.
 */
public final class DescriptorChecks {
    private DescriptorChecks() {
    }

    /** Element names come from the descriptor itself, so only its presence is checked. */
    public static void validate(JsonSettings settings, SerialDescriptor descriptor) {
        if (descriptor == null) {
            throw new SerializationError((byte) 0);
        }
    }
}
