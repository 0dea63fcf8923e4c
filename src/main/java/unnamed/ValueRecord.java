/*
 * Plain value carrier; all three fields are final and set only by the constructor, and value is a
 * boxed Long.
 */
package unnamed;

/**
 * An immutable record of a name, a number and an index, as the builder (TaggedHolder2.build)
 * assembled them.
 */
public final class ValueRecord {
    public final String name;
    public final Long value;
    public final int index;

    public ValueRecord(String name, Long value, int index) {
        this.name = name;
        this.value = value;
        this.index = index;
    }
}
