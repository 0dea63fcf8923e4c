package unnamed;

/**
 * A view whose styled attributes were read into a holder (see MapEntryMeta).
 */
public interface AttributeHost {
}
