package unnamed;

/**
 * The record that SourceHolder holds; it declares nothing.
 */
public class SourceRecord {
}
