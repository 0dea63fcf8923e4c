/*
 * Writes and sizes one protobuf map entry, with the key as field 1 and the value as field 2, each
 * typed by the FieldType2 stored in a MapEntryMeta. writeTo hands each field with its number to
 * df2.b. computeSerializedSize adds a tag size and a payload size for each of key and value by
 * switching on the type's ordinal: fixed widths for fixed types, varint sizes for integer types,
 * ZigZag varints for signed ones, and a length prefix plus the bytes for strings, byte arrays and
 * messages.
 */
package unnamed;

import java.io.IOException;

public final class MapEntryCodec {
    public final MapEntryMeta entry;

    public MapEntryCodec(FieldType2 keyType, FieldType2 valueType, Object value) {
        // One MapEntryMeta carries both types and the given value, and writeTo and
        // computeSerializedSize both read from it.
        this.entry = new MapEntryMeta(keyType, valueType, value, (byte) 6);
    }

    public static void writeTo(CodedOutputStream output, MapEntryMeta metadata, Object key, Object value) throws IOException {
        df2.b(output, (FieldType2) metadata.keyType, 1, key);
        df2.b(output, (FieldType2) metadata.valueType, 2, value);
    }

    public static int computeSerializedSize(MapEntryMeta metadata, Object key, Object value) {
        int keySize;
        int length;
        FieldType2 keyType = (FieldType2) metadata.keyType;
        FieldType2 valueType = (FieldType2) metadata.valueType;
        int fieldSetFlag = df2.c;
        // 8 is field number 1 shifted left three bits, as protobuf tags are built, so this is the
        // key tag's size.
        int keyTagSize = CodedOutputStream.a(8);
        int valueSize = 8;
        if (keyType == FieldType2.GROUP) {
            // A group is framed by a start tag and an end tag, so its tag cost counts twice.
            keyTagSize *= 2;
        }
        JavaType javaType = JavaType.INT;
        // Cases follow the declaration order of FieldType2.
        switch (keyType.ordinal()) {
            case 0:
                ((Double) key).getClass();
                keySize = 8;
                break;
            case 1:
                ((Float) key).getClass();
                keySize = 4;
                break;
            case 2:
                // Both 64-bit varint cases size the raw long, with no ZigZag step.
                keySize = CodedOutputStream.b(((Long) key).longValue());
                break;
            case 3:
                keySize = CodedOutputStream.b(((Long) key).longValue());
                break;
            case 4:
                keySize = CodedOutputStream.b(((Integer) key).intValue());
                break;
            case 5:
                ((Long) key).getClass();
                keySize = 8;
                break;
            case 6:
                ((Integer) key).getClass();
                keySize = 4;
                break;
            case 7:
                ((Boolean) key).getClass();
                keySize = 1;
                break;
            case 8:
                // A string key may come already encoded as a ByteString; otherwise its UTF-8 byte
                // length is measured. Either way the size is a varint length prefix plus the
                // bytes.
                if (key instanceof ByteString) {
                    length = ((ByteString) key).b();
                    keySize = CodedOutputStream.a(length) + length;
                    break;
                } else {
                    length = Utf8.b((String) key);
                    keySize = CodedOutputStream.a(length) + length;
                    break;
                }
            case 9:
                // Case 9 counts only the message body, while case 10 adds a varint length prefix
                // in front of the same body size.
                keySize = ((if2) ((MessageLite) key)).k();
                break;
            case 10:
                length = ((if2) ((MessageLite) key)).k();
                keySize = CodedOutputStream.a(length) + length;
                break;
            case 11:
                if (key instanceof ByteString) {
                    length = ((ByteString) key).b();
                    keySize = CodedOutputStream.a(length) + length;
                    break;
                } else {
                    // Raw byte arrays take their array length, framed the same way as a
                    // ByteString.
                    length = ((byte[]) key).length;
                    keySize = CodedOutputStream.a(length) + length;
                    break;
                }
            case 12:
                keySize = CodedOutputStream.a(((Integer) key).intValue());
                break;
            case 13:
                // An enum may be passed as an EnumLite, whose number a() supplies, or as a plain
                // Integer number.
                keySize = key instanceof EnumLite ? CodedOutputStream.b(((EnumLite) key).a()) : CodedOutputStream.b(((Integer) key).intValue());
                break;
            case 14:
                ((Integer) key).getClass();
                keySize = 4;
                break;
            case 15:
                ((Long) key).getClass();
                keySize = 8;
                break;
            case 16:
                int intValue = ((Integer) key).intValue();
                // ZigZag maps signed values to small unsigned ones: for -1, (-1 >> 31) is -1 and
                // -1 + -1 is -2, and -1 ^ -2 gives 1. For 2 the result is 0 ^ 4 = 4.
                keySize = CodedOutputStream.a((intValue >> 31) ^ (intValue + intValue));
                break;
            case 17:
                long longValue = ((Long) key).longValue();
                // This is the same ZigZag step on a long, shifting by 63 instead of 31.
                keySize = CodedOutputStream.b((longValue >> 63) ^ (longValue + longValue));
                break;
            default:
                // If unreachable returns instead of throwing, the whole size comes out as 0.
                Failures.unreachable("There is no way to get here, but the compiler thinks otherwise.");
                return 0;
        }
        int keyTotal = keySize + keyTagSize;
        // 16 is field number 2 shifted left three bits, so this is the value tag's size.
        int valueTagSize = CodedOutputStream.a(16);
        if (valueType == FieldType2.GROUP) {
            valueTagSize *= 2;
        }
        switch (valueType.ordinal()) {
            case 0:
                ((Double) value).getClass();
                valueSize = 8;
                break;
            case 1:
                ((Float) value).getClass();
                valueSize = 4;
                break;
            case 2:
                valueSize = CodedOutputStream.b(((Long) value).longValue());
                break;
            case 3:
                valueSize = CodedOutputStream.b(((Long) value).longValue());
                break;
            case 4:
                valueSize = CodedOutputStream.b(((Integer) value).intValue());
                break;
            // No size is assigned here, so valueSize keeps its starting value of 8, the width of a
            // fixed 64-bit value.
            case 5:
                ((Long) value).getClass();
                break;
            case 6:
                ((Integer) value).getClass();
                valueSize = 4;
                break;
            case 7:
                ((Boolean) value).getClass();
                valueSize = 1;
                break;
            case 8:
                if (value instanceof ByteString) {
                    length = ((ByteString) value).b();
                    valueSize = CodedOutputStream.a(length) + length;
                    break;
                } else {
                    length = Utf8.b((String) value);
                    valueSize = CodedOutputStream.a(length) + length;
                    break;
                }
            case 9:
                valueSize = ((if2) ((MessageLite) value)).k();
                break;
            case 10:
                length = ((if2) ((MessageLite) value)).k();
                valueSize = CodedOutputStream.a(length) + length;
                break;
            case 11:
                if (value instanceof ByteString) {
                    length = ((ByteString) value).b();
                    valueSize = CodedOutputStream.a(length) + length;
                    break;
                } else {
                    length = ((byte[]) value).length;
                    valueSize = CodedOutputStream.a(length) + length;
                    break;
                }
            case 12:
                valueSize = CodedOutputStream.a(((Integer) value).intValue());
                break;
            case 13:
                valueSize = value instanceof EnumLite ? CodedOutputStream.b(((EnumLite) value).a()) : CodedOutputStream.b(((Integer) value).intValue());
                break;
            case 14:
                ((Integer) value).getClass();
                valueSize = 4;
                break;
            case 15:
                ((Long) value).getClass();
                valueSize = 8;
                break;
            case 16:
                int intValue2 = ((Integer) value).intValue();
                valueSize = CodedOutputStream.a((intValue2 >> 31) ^ (intValue2 + intValue2));
                break;
            case 17:
                long longValue2 = ((Long) value).longValue();
                valueSize = CodedOutputStream.b((longValue2 >> 63) ^ (longValue2 + longValue2));
                break;
            default:
                Failures.unreachable("There is no way to get here, but the compiler thinks otherwise.");
                return 0;
        }
        // The total is the key tag plus key payload plus value tag plus value payload; no outer
        // length for the entry itself is added here.
        return valueSize + valueTagSize + keyTotal;
    }
}
