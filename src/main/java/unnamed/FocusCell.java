/*
 * Holds four ints and a flag word. matches() compares third and index against first and second,
 * with each 3-bit flag group naming the comparison results it accepts. The constructor's kind
 * decides whether the arguments are stored as given or rotated, and whether index is -1 or a sum.
 */
package unnamed;

/**
 * Value holder whose fields are compared against each other under the
 * control of bit flags.
 */
public final class FocusCell {
  public int index;

  public int first;
  public int second;
  public int third;

  public int flags;

  public final byte kind;

  /**
   * Kind 1 keeps the arguments in place and sets index to -1. Any other kind rotates them and sets
   * index to first plus second. For example, (f, 1, 2, 3, 0) stores first 3, second 1, third 2 and
   * index 3.
   */
  public FocusCell(int flags, int first, int second, int third, byte type) {
    kind = type;
    switch (type) {
      case 1: {
        index = -1;
        this.flags = flags;
        this.first = first;
        this.second = second;
        this.third = third;
        break;
      }

      default: {
        this.flags = flags;
        this.first = third;
        this.second = first;
        this.third = second;
        index = first + second;
        break;
      }
    }
  }

  public FocusCell() {
    kind = 2;
  }

  public boolean matches() {
    int flags = this.flags;
    // Each 3-bit group accepts the comparison results 1 (greater), 2 (equal) or 4 (less).
    if (((flags & 0x07) != 0) && ((flags & 0x07 & ((third > first) ? 1 : (third == first) ? 2 : 4)) == 0)) {
      return false;
    }
    // A group of zero skips its check. Bits 4 to 6 compare third with second, with the result
    // shifted left by 4.
    if (((flags & 0x70) != 0) && ((flags & 0x00070 & (((third > second) ? 1 : (third == second) ? 2 : 4) << 4)) == 0)) {
      return false;
    }
    // The groups at bits 8 and 12 compare index with first and with second in the same way.
    if (((flags & 0x0700) != 0) && ((flags & 0x00700 & (((index > first) ? 1 : (index == first) ? 2 : 4) << 8)) == 0)) {
      return false;
    }
    if (((flags & 0x07000) != 0) && ((flags & 0x07000 & (((index > second) ? 1 : (index == second) ? 2 : 4) << 12)) == 0)) {
      return false;
    }
    return true;
  }

  public boolean isInCell(int i) {
    // Passing -1 always gives false. Otherwise, i = 5 needs second to be 6.
    return ((i != -1) && (second == (i % 3) * 3));
  }

  public void recomputeIndex() {
    int cellIndex;
    // index is (third / 30) * 3 + second / 3, using integer division. For example, third 65 and
    // second 7 give 2 * 3 + 2 = 8.
    cellIndex = third / 30;
    cellIndex = ((cellIndex * 3) + (second / 3));
    this.index = cellIndex;
  }

  @Override
  public String toString() {
    switch (kind) {
      default: {
        return super.toString();
      }

      case 1: {
        return this.index + "|" + this.third;
      }
    }
  }
}
