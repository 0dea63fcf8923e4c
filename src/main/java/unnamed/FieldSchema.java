package unnamed;

/**
 * Writes the fields of a message.
 */
public interface FieldSchema {
    void writeTo(EncodableMessage message, TaggedHolder writer) throws EncodingException;

    void write(ProtoMessage message, ServiceAdapter writer);
}
