/*
 * Lookup from a message class to its MessageMetadata serializer, with a separate check of whether
 * the class is supported.
 */
package unnamed;

/**
 * Finds the serializer of a message type.
 */
public interface SerializerFactory {
    boolean supportsType(Class type);

    MessageMetadata getSerializer(Class type);
}
