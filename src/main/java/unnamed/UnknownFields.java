/*
 * Holds a list of flag entries decoded from a ProtoInput, and takes equality and hash code from
 * that list alone. parseFrom first reads a count. For each entry it then reads a tag whose bits
 * give a type and either an offset delta or a marker for an inline name. A value follows whose
 * form depends on the type.
 */
package unnamed;

import java.io.IOException;

public final class UnknownFields {
    /**
     * Shared instance over an empty list.
     */
    public static final UnknownFields EMPTY;

    public final CompactList fields;

    static {
        int marker = CompactList.marker;
        EMPTY = new UnknownFields(ArrayBackedList.EMPTY);
    }

    public UnknownFields(CompactList flags) {
        this.fields = flags;
    }

    /**
     * Returns null after ParseErrors.fail on a negative count, an offset past the limit or an
     * unknown type; otherwise every entry read is kept in stream order.
     */
    public static UnknownFields parseFrom(ProtoInput stream) throws IOException {
        int count = stream.readInt();
        if (count >= 0) {
            int marker = CompactList.marker;
            ListBuilder builder = new ListBuilder(4);
            long prevOffset = 0L;
            for (int i = 0; i < count; i++) {
                long nextOffset;
                String name;
                long tag = stream.readLong();
                FlagEntry flag;
                // The low three bits hold the value type, the rest a delta to the previous offset.
                int type = (int) (tag & 7L);
                // A nonzero delta makes the offset relative to the last nonzero one and leaves the
                // name null; a zero delta means a name follows and the offset is 0. Tag 42 is
                // binary 101010, so type 2 and delta 5: after offset 10 this gives 15, and then a
                // long value is read.
                if ((tag >>>= 3) != 0) {
                    nextOffset = prevOffset + tag;
                    // 2^61 - 1
                    if (nextOffset > 2305843009213693951L) {
                        ParseErrors.fail("Flag name larger than max size");
                        return null;
                    }
                    name = null;
                } else {
                    name = stream.readString();
                    nextOffset = 0L;
                }
                // Types 0 and 1 carry no payload, 2 a long, 3 a double kept as its raw bits in the
                // long slot, 4 a string and 5 a byte array.
                switch (type) {
                    case 0:
                        flag = new FlagEntry(nextOffset, name, type, 0L, null);
                        break;
                    case 1:
                        flag = new FlagEntry(nextOffset, name, type, 0L, null);
                        break;
                    case 2:
                        flag = new FlagEntry(nextOffset, name, type, stream.readLong(), null);
                        break;
                    case 3:
                        flag = new FlagEntry(nextOffset, name, type, Double.doubleToRawLongBits(stream.readDouble()), null);
                        break;
                    case 4:
                        flag = new FlagEntry(nextOffset, name, type, 0L, stream.readString());
                        break;
                    case 5:
                        flag = new FlagEntry(nextOffset, name, type, 0L, stream.readByteArray());
                        break;
                    default:
                        int typeLength = String.valueOf(type).length();
                        ParseErrors.fail(StringConcat.append(new StringBuilder(typeLength + 23), "Unrecognized flag type ", type));
                        return null;
                }
                long offset = flag.offset;
                // Named entries have offset 0 and don't move the base, so after a base of 10,
                // deltas 5, a named entry, then 3 give offsets 15, 0 and 18.
                if (offset != 0) {
                    prevOffset = offset;
                }
                builder.add(flag);
            }
            return new UnknownFields(builder.build());
        } else {
            ParseErrors.fail("Negative number of flags");
            return null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares by field list only; hashCode hashes the same list, so the two stay consistent.
        if (obj instanceof UnknownFields) {
            UnknownFields other = (UnknownFields) obj;
            CompactList otherFields = other.fields;
            return this.fields.equals(otherFields);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return ValueUtil.hashOf(this.fields);
    }
}
