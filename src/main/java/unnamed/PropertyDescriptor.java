/*
 * Parses lazily: the constructor reads only the data type, and each offset getter walks the
 * variable-length fields from the start. For strings the layout shifts with each count byte, so
 * the current value's and the form's offsets depend on the fields before them, while integer types
 * use the fixed valueSize. getByte bounds every read, so a short packet yields zeros instead of
 * throwing.
 */
package unnamed;

/**
 * A PTP DevicePropDesc data set: property code (0), data type (2), get/set (4), factory default
 * and current value, then the form flag (1 range: min, max, step; 2 enumeration: count, values).
 * Integers are little-endian; a string is a count byte followed by that many UTF-16 units
 * including the terminating zero. Reads past the end give 0.
 */
public final class PropertyDescriptor {
    public final byte[] data;
    /** Bytes per value for integer types (1, 2, 4, 8), 0 for strings and arrays. */
    public final int valueSize;
    public final boolean isStringType;
    public final int type;

    public PropertyDescriptor(byte[] data) {
        this.data = data;
        // The type is the 16-bit word at bytes 2 and 3, low byte first; a packet shorter than four
        // bytes gets type 0 and so valueSize 0.
        this.type = data.length >= 4 ? (data[2] & 0xff) | (data[3] & 0xff) << 8 : 0;
        this.isStringType = type == 0xFFFF;
        switch (type) {
            case 1:
            case 2:
                valueSize = 1;
                break;
            case 3:
            case 4:
                valueSize = 2;
                break;
            case 5:
            case 6:
                valueSize = 4;
                break;
            case 7:
            case 8:
                valueSize = 8;
                break;
            default:
                valueSize = 0;
                break;
        }
    }

    public int getLength() {
        return data.length;
    }

    /** The value size of integer types; 0 for anything else. */
    public int getDataType() {
        return valueSize;
    }

    public byte getByte(int offset) {
        return offset >= 0 && offset < data.length ? data[offset] : 0;
    }

    public short getShort(int offset) {
        // Low byte first: the bytes 0x34, 0x12 give 0x1234.
        return (short) ((getByte(offset) & 0xff) | (getByte(offset + 1) & 0xff) << 8);
    }

    /**
     * A value of valueSize bytes; signed types (INT8, INT16, INT32) are sign-extended. 64-bit
     * values keep their low 32 bits.
     */
    public int getValue(int offset) {
        long value = 0;
        // Bytes are gathered from the highest address down, building a little-endian value. For
        // example, valueSize 2 with the bytes FF FF gives 0xFFFF, which type 3 turns into -1 and
        // type 4 keeps as 65535.
        for (int i = Math.min(valueSize, 8) - 1; i >= 0; i--) {
            value = value << 8 | (getByte(offset + i) & 0xff);
        }
        switch (type) {
            case 1:
                return (byte) value;
            case 3:
                return (short) value;
            default:
                return (int) value;
        }
    }

    private int sizeAt(int offset) {
        // A string takes its count byte plus two bytes per unit; for example, count 3 takes 7
        // bytes.
        return isStringType ? 1 + 2 * (getByte(offset) & 0xff) : valueSize;
    }

    public int getCurrentValueOffset() {
        // The factory default starts at byte 5, after code (2), type (2) and get/set (1), and the
        // current value follows it.
        return 5 + sizeAt(5);
    }

    /** Where the range or the enumerated values start: three bytes after the form flag. */
    public int getFormOffset() {
        int current = getCurrentValueOffset();
        // For a two-byte type, the current value is at 7, the form flag at 9 and the form data
        // from 12.
        return current + sizeAt(current) + 3;
    }

    /** Offset of the i-th enumerated value (for strings: of its count byte). */
    public int getEnumOffset(int index) {
        int offset = getFormOffset();
        for (int i = 0; i < index; i++) {
            // A walk is needed because each string entry's size depends on its own count byte.
            offset += sizeAt(offset);
        }
        return offset;
    }

    /** The string whose characters start at offset; its count byte is at offset - 1. */
    public String getString(int offset) {
        // Reading stops at the first zero unit, so the terminator is never appended.
        int count = getByte(offset - 1) & 0xff;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = (char) getShort(offset + 2 * i);
            if (c == 0) {
                break;
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /** The camera lets the property be set now (get/set byte 1). */
    public boolean isAvailable() {
        // Any byte other than 1 at offset 4 counts as not settable.
        return getByte(4) == 1;
    }

    public boolean hasRangeForm() {
        return getByte(getFormOffset() - 3) == 1;
    }
}
