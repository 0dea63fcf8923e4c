/*
 * Describes one list-diff operation. type is a code that toString names 1 add, 2 rm, 4 up and 8
 * mv, from and to are positions, and data is an optional payload. Equality compares type,
 * positions and payload, with a special case for adjacent moves.
 */
package unnamed;

public final class DiffOperation {
    public byte type;
    public int from;
    public int to;
    public Object data;

    public DiffOperation() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof DiffOperation) {
            DiffOperation other = (DiffOperation) obj;
            if (type == other.type) {
                // A move between adjacent positions equals its reverse regardless of data; for
                // example, mv from 3 to 4 equals mv from 4 to 3.
                if (type == 8
                        && Math.abs(to - from) == 1
                        && to == other.from
                        && from == other.to) {
                    // also matches an inverse operation
                    return true;
                }

                return (to == other.to) && (from == other.from)
                        && (data != null ? data.equals(other.data) : other.data == null);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash uses type, from and to only; data is left out.
        int result = type;
        result = 31 * result + from;
        result = 31 * result + to;
        return result;
    }

    @Override
    public final String toString() {
        String name;
        switch (type) {
            case 1:
                name = "add";
                break;
            case 2:
                name = "rm";
                break;
            case 4:
                name = "up";
                break;
            case 8:
                name = "mv";
                break;
            default:
                name = "??";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(Integer.toHexString(System.identityHashCode(this))).append("[");
        sb.append(name);
        // Prints from after s: and to after c: with no separator between them, for example
        // add,s:2c:5.
        sb.append(",s:").append(from).append("c:").append(to);
        sb.append(",p:").append(data).append("]");

        return sb.toString();
    }
}
