/*
 * Pairs a type's SerialDescriptor with a write method that emits a value through ObjectInfoReader.
 */
package unnamed;

/**
 * Writes values of one type through the JSON writer.
 */
public interface TreeNode {
    SerialDescriptor getDescriptor();

    void write(ObjectInfoReader encoder, Object value);
}
