/*
 * Decodes a tagged binary property table from the data bytes into a Hashtable keyed by property
 * id. parse takes the byte order from the first byte, checks a signature at byte 10, and passes
 * the section that starts at the offset stored at byte 2 to parseProperties. Each section ends
 * with the offset of a table of 10-byte entries. Each entry either carries its value in its last 8
 * bytes or points to a value elsewhere, and some entries point to nested sections that are parsed
 * recursively into the same table. A later entry with the same id replaces an earlier one.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

public final class PropertyReader extends DataBlock {
    /**
     * Stays null unless the signature matches, and is filled by parseProperties.
     */
    public Hashtable properties;

    @Override // unnamed.DataBlock
    public final void parse() {
        bigEndian = data[0] == 77; // 'M'
        littleEndian = data[0] == 73; // 'I'
        if (BinaryReader.regionMatches(data, 10, "JPGM")) {
            properties = new Hashtable();
            // The section runs from this offset to the end of the data.
            int off = readInt(2, 4, false);
            parseProperties(off, data.length - off);
        }
        // The bytes are dropped after parsing, so parseProperties must not be called after parse.
        data = null;
    }

    private boolean fits(int pos, int count) {
        // The comparison is written as a subtraction so that pos + count cannot overflow int.
        return pos >= 0 && count >= 0 && pos <= data.length - count;
    }

    private void parseNested(int parentOffset, int parentSize, int offset, int size) {
        // The child must lie inside the parent and be strictly smaller, so each recursion level
        // shrinks and nesting cannot loop forever.
        if (offset >= parentOffset && size < parentSize
                && offset - parentOffset <= parentSize - size) {
            parseProperties(offset, size);
        }
    }

    public final void parseProperties(int offset, int size) {
        if (offset < 0 || size < 4 || offset > data.length - size) {
            return;
        }
        // The last four bytes of this section hold the offset of the property table
        int offset2 = offset + readInt(offset + size - 4, 4, false);
        // The table needs room for its 2-byte count before the 4-byte trailer.
        if (offset2 < offset || offset2 > offset + size - 6) {
            return;
        }
        int numProps = readInt(offset2, 2, false);
        offset2 += 2;
        // Each entry is 10 bytes: a 2-byte code followed by 8 bytes. The loop also stops once an
        // entry would run past the section end, whatever the count says.
        for (int i = 0; i < numProps && offset2 <= offset + size - 10; i++) {
            int code = readInt(offset2, 2, false);
            // The low 14 bits hold the id and the top two bits say where the value lives. For
            // example, code 0x4803 gives id 2051 with bit 0x4000 set and kind 0x0800, so it is
            // read as an 8-byte in-record string. A code with only bit 0x8000 set matches neither
            // branch and is skipped.
            int idVal = code & 0x3fff;
            int typeVal = code & 0xc000;
            if (typeVal == 0) { // In-heap value
                // In-heap entries hold a 4-byte length and a 4-byte position relative to the
                // section start, and entries pointing outside the data are skipped.
                int len = readInt(offset2 + 2, 4, false);
                int offset3 = readInt(offset2 + 6, 4, false) + offset;
                if (!fits(offset3, len)) {
                    offset2 += 10;
                    continue;
                }
                // Try the specific in-heap properties we know
                if (idVal == 6160) {
                    // This value needs 28 bytes: ints at 0, 4, 12 and 16 and a float at 8. The
                    // last two ints are read and discarded.
                    if (fits(offset3, 28)) {
                        int first = readInt(offset3, 4, false);
                        int second = readInt(offset3 + 4, 4, false);
                        float floatValue = Float.intBitsToFloat(readInt(offset3 + 8, 4, false));
                        int third = readInt(offset3 + 12, 4, false);
                        int fourth = readInt(offset3 + 16, 4, false);
                        readInt(offset3 + 20, 4, false);
                        readInt(offset3 + 24, 4, false);
                        Property property = new Property(idVal);
                        property.first = first;
                        property.second = second;
                        property.third = third;
                        property.floatValue = floatValue;
                        property.fourth = fourth;
                        properties.put(idVal, property);
                    }
                } else if (idVal == 2058) {
                    // NUL characters become spaces.
                    String val = readString(offset3, len).replace('\0', ' ');
                    properties.put(idVal, new Property(idVal, val));
                } else if (idVal == 2070 || idVal == 2071 || idVal == 2053 || idVal == 2064
                        || idVal == 2059) {
                    String val = readString(offset3, len);
                    properties.put(idVal, new Property(idVal, val));
                } else if (idVal == 6168) {
                    if (fits(offset3, 12)) {
                        Property property = new Property(Float.intBitsToFloat(readInt(offset3, 4, false)),
                                Float.intBitsToFloat(readInt(offset3 + 4, 4, false)), idVal);
                        property.z = Float.intBitsToFloat(readInt(offset3 + 8, 4, false));
                        properties.put(idVal, property);
                    }
                } else if (idVal == 6158) {
                    if (fits(offset3, 12)) {
                        int value = readInt(offset3, 4, false);
                        readInt(offset3 + 4, 4, false);
                        readInt(offset3 + 8, 4, false);
                        properties.put(idVal, new Property(idVal, value));
                    }
                } else if (idVal == 12292) {
                    parseNested(offset, size, offset3, len);
                } else if (idVal == 10247) {
                    parseNested(offset, size, offset3, len);
                } else if (idVal == 12291) {
                    parseNested(offset, size, offset3, len);
                } else if (idVal == 12290) {
                    parseNested(offset, size, offset3, len);
                } else {
                    // For ids not listed above, bits 11 to 13 choose how the value is read.
                    int kind = code & 0x3800;
                    if (kind == 0x2800 || kind == 0x3000) {
                        // Nested property table
                        parseNested(offset, size, offset3, len);
                    } else {
                        String val = null;
                        if (kind == 0x0800) {
                            val = readString(offset3, len);
                        } else {
                            // Other kinds are stored as a text placeholder naming the id.
                            val = "Unknown " + Codes.describe(idVal) + " in-heap property";
                        }
                        properties.put(idVal, new Property(idVal, val));
                    }
                }
            } else if ((code & 0x4000) != 0) { // In-record value
                if (idVal == 6147) {
                    // In-record values start right after the code, at entry offset 2, and can use
                    // up to 8 bytes.
                    Property property = new Property(idVal, readInt(offset2 + 2, 4, false));
                    property.floatValue = Float.intBitsToFloat(readInt(offset2 + 6, 4, false));
                    properties.put(idVal, property);
                } else if (idVal == 4106) {
                    properties.put(idVal, new Property(idVal, readInt(offset2 + 2, 2, false)));
                } else if (idVal == 6148 || idVal == 6167 || idVal == 6150 || idVal == 6155) {
                    properties.put(idVal, new Property(idVal, readInt(offset2 + 2, 4, false)));
                } else if (idVal == 4112 || idVal == 4113 || idVal == 4124) {
                    properties.put(idVal, new Property(idVal, readInt(offset2 + 2, 2, false)));
                } else if (idVal == 6163) {
                    properties.put(idVal, new Property(Float.intBitsToFloat(readInt(offset2 + 2, 4, false)),
                            Float.intBitsToFloat(readInt(offset2 + 6, 4, false)), idVal));
                } else if (idVal == 6151 || idVal == 6164) {
                    properties.put(idVal,
                            new Property(idVal, Float.intBitsToFloat(readInt(offset2 + 2, 4, false))));
                } else if (idVal == 2061) {
                    properties.put(idVal, new Property(idVal, readString(offset2 + 2, 8)));
                } else {
                    int kind = code & 0x3800;
                    String val = null;
                    // For unknown ids, the kind selects an 8-byte string or a 2-, 4- or 1-byte
                    // integer shown inside the placeholder text.
                    if (kind == 0x0800) {
                        val = readString(offset2 + 2, 8);
                    } else {
                        String prefix = "Unknown " + Codes.describe(idVal) + " in-record property";
                        if (kind == 0x1000) {
                            val = prefix + "(" + readInt(offset2 + 2, 2, false) + ")";
                        } else if (kind == 0x1800) {
                            val = prefix + "(" + readInt(offset2 + 2, 4, false) + ")";
                        } else if (kind == 0x0000) {
                            val = prefix + "(" + readInt(offset2 + 2, 1, false) + ")";
                        } else {
                            val = prefix;
                        }
                    }
                    properties.put(idVal, new Property(idVal, val));
                }
            }
            // Each entry read here advances by 10, the same step skipped in-heap entries take
            // before continuing.
            offset2 += 10;
        }
    }

    public PropertyReader(ByteArrayInputStream stream, byte[] bs, int i) {
        // Passes the stream, bytes and number to DataBlock unchanged.
        super(stream, bs, i);
    }
}
