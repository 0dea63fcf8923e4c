/*
 * Cleanable reference carrying a one-byte type code, which it reports as its status code. Once the
 * referent is null, toString describes the item through ToStringHelper.
 */
package unnamed;

public abstract class TypedItem extends CleanableReference implements StatusCoded {
  public final byte typeCode;

  public TypedItem(int typeCode, ContinuationFrame owner) {
    super(owner);
    // The cast keeps only the low 8 bits of the int, so 300 is stored as 44.
    this.typeCode = (byte) typeCode;
  }

  @Override
  public final int getStatusCode() {
    return typeCode;
  }

  @Override
  public final String toString() {
    if (referent != null) return super.toString();

    return ToStringHelper.describe(this);
  }
}
