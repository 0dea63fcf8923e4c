/*
 * Builds exponent and logarithm tables for a binary Galois field from a primitive polynomial and
 * size, then multiplies and inverts nonzero elements by table lookup. The static instances are
 * shared fields; AZTEC_DATA_8 and AZTEC_FIELD_DEFAULT are aliases of other instances, not separate
 * tables.
 */
package unnamed;

public final class GaloisField
{
  public final static GaloisField AZTEC_DATA_12 = new GaloisField(0x1069, 4096, 1);
  public final static GaloisField AZTEC_DATA_10 = new GaloisField(0x409, 1024, 1);
  public final static GaloisField AZTEC_DATA_6 = new GaloisField(0x43, 64, 1);
  public final static GaloisField AZTEC_PARAM = new GaloisField(0x13, 16, 1);
  public final static GaloisField QR_CODE_FIELD_256 = new GaloisField(0x11D, 256, 0);
  public final static GaloisField DATA_MATRIX_FIELD_256 = new GaloisField(0x12d, 256, 1);
  public final static GaloisField AZTEC_DATA_8 = DATA_MATRIX_FIELD_256;
  public final static GaloisField AZTEC_FIELD_DEFAULT = AZTEC_DATA_6;
  public final short primitive;
  public final short size;
  public final boolean generatorBaseOne;
  public final int[] expTable;
  public final int[] logTable;
  public final CallbackWrapper2 zero;
  public final CallbackWrapper2 one;

  public GaloisField(int value0, int value1, int value2)
  {
    this.primitive = (short) value0;
    this.size = (short) value1;
    this.generatorBaseOne = value2 != 0;
    this.expTable = new int[value1];
    this.logTable = new int[value1];
    int value = 1;

    // Each step doubles the value and, once it reaches size, XORs in the primitive and masks to
    // size-1; for size 16 with 0x13, 8 doubles to 16, 16^19=3, giving
    // 1,2,4,8,3,6,12,11,5,10,7,14,15,13,9.
    for (int index = 0; index < value1; ++index)
    {
      this.expTable[index] = value;
      value <<= 1;
      if (value >= value1)
      {
        int result = value ^ value0;
        value = result & value1 - 1;
      }
    }

    // Only size-1 entries are filled, so logTable[0] stays 0 and is never a valid logarithm;
    // callers must keep zero out of log lookups.
    for (int index = 0; index < value1 - 1; ++index)
    {
      this.logTable[this.expTable[index]] = index;
    }

    // zero and one wrap the coefficient arrays {0} and {1} for this field.
    this.zero = new CallbackWrapper2(this, new int[] {0});
    this.one = new CallbackWrapper2(this, new int[] {1});
  }

  /**
   * Uses a^(size-1)=1, so the inverse is exp[size-1-log a]; in GF(16) log[2]=1 and exp[14]=9, and
   * 2*9 reduces to 1.
   */
  public final int inverse(int value0)
  {
    if (value0 == 0)
    {
      throw new ArithmeticException();
    } else
    {
      int value = this.logTable[value0];
      return this.expTable[this.size - value - 1];
    }
  }

  /**
   * Zero short-circuits because it has no logarithm; otherwise logs are added and reduced mod
   * size-1, e.g. in GF(16) 8*8 gives log 3+3=6, exp[6]=12.
   */
  public final int multiply(int value0, int value1)
  {
    if (value0 != 0 && value1 != 0)
    {
      int value = this.logTable[value0] + this.logTable[value1];
      return this.expTable[value % (this.size - 1)];
    } else
    {
      return 0;
    }
  }

  @Override
  public final String toString()
  {
    return "GF(0x" + Integer.toHexString(this.primitive) + ',' + this.size + ')';
  }
}
