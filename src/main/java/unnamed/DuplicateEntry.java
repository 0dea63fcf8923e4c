/*
 * Records a key clash found while building a map. toException only builds the exception and does
 * not throw it; key a with 1 and 2 gives "Multiple entries with same key: a=1 and a=2".
 */
package unnamed;

/**
 * A key that was put twice into a map builder, with both values.
 */
public final class DuplicateEntry {
    public final Object key;
    public final Object value1;
    public final Object value2;

    public DuplicateEntry(Object key, Object value1, Object value2) {
        this.key = key;
        this.value1 = value1;
        this.value2 = value2;
    }

    public IllegalArgumentException toException() {
        return new IllegalArgumentException("Multiple entries with same key: " + this.key + "=" + this.value1 + " and " + this.key + "=" + this.value2);
    }
}
