/*
 * Computes and writes the UTF-8 encoding of Java strings. encodedLength counts the bytes a string
 * needs. encodeUtf8 writes those bytes into a caller's array and returns the index after the last
 * byte. Both first run through leading ASCII characters, then handle the two-, three- and
 * four-byte forms. Both fall back to String.getBytes with UTF-8 when they meet an unpaired
 * surrogate.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public abstract class Utf8Codec {
    // makes sure CodecSupport is initialized before this class is used
    static {
        int state = CodecSupport.state;
    }

    /**
     * Starts from one byte per char and adds the extra bytes: one for chars 128 to 2047, two for
     * chars from 2048 up, and two for a surrogate pair, whose two chars already counted two. For
     * example, "aé€" gives 3 + 1 + 2 = 6.
     */
    public static int encodedLength(String string) {
        int stringLength = string.length();
        int skipIndex = 0;
        while (skipIndex < stringLength && string.charAt(skipIndex) < 128) {
            skipIndex++;
        }
        int utf16Length = stringLength;
        while (skipIndex < stringLength) {
            char c = string.charAt(skipIndex);
            if (c < 2048) {
                // (127 - c) >>> 31 is 1 exactly when c is above 127 and 0 otherwise, so the second
                // byte is added without a branch.
                utf16Length += ((127 - c) >>> 31);
                skipIndex++;
            } else {
                // From the first char at or above 2048, this inner loop counts the rest of the
                // string, and the outer loop is then left through break.
                try {
                    int stringLength2 = string.length();
                    int i = 0;
                    while (skipIndex < stringLength2) {
                        char charAt = string.charAt(skipIndex);
                        if (charAt < 2048) {
                            i += ((127 - charAt) >>> 31);
                        } else {
                            i += 2;
                            if (charAt >= 55296 && charAt <= 57343) {
                                // A char in the surrogate range whose code point is below 65536
                                // has no partner, so the exception sends the count to the fallback
                                // below.
                                if (Character.codePointAt(string, skipIndex) < 65536) {
                                    throw new UnpairedSurrogateException(Preconditions.buildMessage(stringLength2, skipIndex, (byte) 32, "Unpaired surrogate at index ", " of "));
                                }
                                skipIndex++;
                            }
                        }
                        skipIndex++;
                    }
                    utf16Length += i;
                    break;
                } catch (UnpairedSurrogateException e) {
                    // The platform encoder decides how a lone surrogate is encoded, and its byte
                    // count is returned.
                    return string.getBytes(StandardCharsets.UTF_8).length;
                }
            }
        }
        // The total can fall below the char count only if it overflowed int. The message reports
        // it read as unsigned by adding 2^32.
        if (utf16Length >= stringLength) {
            return utf16Length;
        }
        long uint32Length = ((long) utf16Length) + 4294967296L;
        int length2 = String.valueOf(uint32Length).length();
        throw new IllegalArgumentException(
                new StringBuilder(length2 + 34).append("UTF-8 length does not fit in int: ").append(uint32Length).toString());
    }

    /**
     * Writes into outBytes[offset, offset + length) and returns the index just past the encoded
     * bytes. It throws ArrayIndexOutOfBoundsException when the room runs out. For example, "hi" at
     * offset 5 with length 10 returns 7.
     */
    public static int encodeUtf8(String inString, byte[] outBytes, int offset, int length) {
        char charAt;
        int inLength = inString.length();
        int index = 0;
        int count = offset + length;
        while (index < inLength) {
            int offset2 = index + offset;
            // The ASCII loop stops at the first non-ASCII char or when the output range is full.
            // The general loop below resumes at the same index.
            if (offset2 >= count || (charAt = inString.charAt(index)) >= 128) {
                break;
            }
            outBytes[offset2] = (byte) charAt;
            index++;
        }
        if (index == inLength) {
            return offset + inLength;
        }
        int offset3 = offset + index;
        for (; index < inLength; index++) {
            char charAt2 = inString.charAt(index);
            if (charAt2 < 128 && offset3 < count) {
                outBytes[offset3] = (byte) charAt2;
                offset3++;
            } else if (charAt2 < 2048 && offset3 <= count - 2) {
                // '?' and '\f' are char constants used as 63 and 12. The byte casts keep the low 8
                // bits, so the lead byte gets the marker bits of its form. Each continuation byte
                // gets 128 plus six bits of the value.
                outBytes[offset3] = (byte) ((charAt2 >>> 6) | 960);
                outBytes[offset3 + 1] = (byte) ((charAt2 & '?') | 128);
                offset3 += 2;
            } else if ((charAt2 < 55296 || charAt2 > 57343) && offset3 <= count - 3) {
                outBytes[offset3] = (byte) ((charAt2 >>> '\f') | 480);
                outBytes[offset3 + 1] = (byte) (((charAt2 >>> 6) & 63) | 128);
                outBytes[offset3 + 2] = (byte) ((charAt2 & '?') | 128);
                offset3 += 3;
            } else if (offset3 <= count - 4) {
                // A high surrogate must be followed by its low partner. The pair becomes one code
                // point, written as four bytes.
                index++;
                if (index != inString.length()) {
                    char charAt3 = inString.charAt(index);
                    if (Character.isSurrogatePair(charAt2, charAt3)) {
                        int codePoint = Character.toCodePoint(charAt2, charAt3);
                        outBytes[offset3] = (byte) ((codePoint >>> 18) | 240);
                        outBytes[offset3 + 1] = (byte) (((codePoint >>> 12) & 63) | 128);
                        outBytes[offset3 + 2] = (byte) (((codePoint >>> 6) & 63) | 128);
                        outBytes[offset3 + 3] = (byte) ((codePoint & 63) | 128);
                        offset3 += 4;
                        continue;
                    }
                }
                // unpaired surrogate: let the platform encoder handle the whole string
                byte[] uB = inString.getBytes(StandardCharsets.UTF_8);
                int outByteLength = uB.length;
                // The fallback writes again from offset, over anything already written. It throws
                // if the whole encoding is longer than length.
                if (outByteLength > length) {
                    throw new ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string");
                }
                System.arraycopy(uB, 0, outBytes, offset, outByteLength);
                return offset + outByteLength;
            } else {
                // There is no room for this char. If it is an unpaired surrogate, the fallback is
                // tried, because the platform's output size can differ. Otherwise the buffer is
                // too small.
                if (charAt2 >= 55296 && charAt2 <= 57343) {
                    index++;
                    if (index == inString.length() || !Character.isSurrogatePair(charAt2, inString.charAt(index))) {
                        byte[] uB = inString.getBytes(StandardCharsets.UTF_8);
                        int outByteLength = uB.length;
                        if (outByteLength > length) {
                            throw new ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string");
                        }
                        System.arraycopy(uB, 0, outBytes, offset, outByteLength);
                        return offset + outByteLength;
                    }
                }
                throw new ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string");
            }
        }
        return offset3;
    }
}
