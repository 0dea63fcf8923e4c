/*
 * An immutable integer rectangle given by left, top, right and bottom, with equality over all four
 * sides and a hash built from the same sides.
 */
package unnamed;

public final class Rect2 {

    public final int left;

    public final int top;

    public final int right;

    public final int bottom;

    public Rect2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Rect2)) {
            return false;
        }
        Rect2 other = (Rect2) obj;
        if (this.left == other.left && this.top == other.top && this.right == other.right && this.bottom == other.bottom) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Combines the sides with the multiplier 31. For (1, 2, 3, 4): 1*31+2 = 33, 33*31+3 =
        // 1026, 1026*31+4 = 31810.
        return (((((this.left * 31) + this.top) * 31) + this.right) * 31) + this.bottom;
    }

    public final String toString() {
        // Builds the text up to the right side, then StringUtil.appendIntAndClose adds bottom and
        // the closing text.
        StringBuilder sb = new StringBuilder("[(");
        sb.append(this.left);
        sb.append("; ");
        sb.append(this.top);
        sb.append(") - (");
        sb.append(this.right);
        sb.append("; ");
        return StringUtil.appendIntAndClose(sb, this.bottom, ")]");
    }
}
