package unnamed;

/**
 * A message that a FieldSchema can write.
 */
public interface EncodableMessage {
    int getSerializedSize(FieldSchema schema);
}
