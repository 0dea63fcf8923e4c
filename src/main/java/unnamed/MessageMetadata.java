package unnamed;

/**
 * How a message type is written: the serializer a SerializerFactory hands out.
 */
public interface MessageMetadata {
}
