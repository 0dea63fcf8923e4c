/*
 * Decodes Huffman-coded bits from a JPEG entropy stream. readBits refills an int bit buffer byte
 * by byte from the stream, undoing 0xFF00 stuffing and stopping at markers, whose codes it records
 * on the shared JpegReader. readHuffmanCode grows a code one bit at a time until it fits the
 * current table. selectTable must run first to load the three lookup arrays for a table id. The
 * byte-array constructors store other kinds of values in the same fields and do not set the
 * reader.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class JpegHuffmanDecoder {
    /**
     * Holds the JpegReader whose position and marker fields readBits and readHuffmanCode update.
     */
    public Object decoder;

    public final Object stream;

    /**
     * After selectTable, this holds the max-code array indexed by code length 1..16.
     */
    public Serializable codeLengths;

    /**
     * After selectTable, this holds the per-length offsets added to a code to index codeValues.
     */
    public Object values;

    public Serializable codeValues;

    /**
     * Bits are consumed from the high end of the valid part; only the low bitCount bits are
     * meaningful.
     */
    public int bitBuffer;

    public int bitCount;

    public JpegHuffmanDecoder(byte[] data, String name, ArrayList entries, String label) {
        this(data, name, entries, label, -1, -1);
    }

    public JpegHuffmanDecoder(JpegReader decoder, InputStream stream) {
        this.decoder = decoder;
        this.stream = stream;
    }

    public JpegHuffmanDecoder(byte[] data, String name, List entries, String label, int bitCount, int bitBuffer) {
        this.stream = data;
        this.codeLengths = name;
        this.values = entries;
        this.codeValues = label;
        this.bitBuffer = bitBuffer;
        this.bitCount = bitCount;
    }

    public int readHuffmanCode() throws IOException {
        JpegReader reader = (JpegReader)this.decoder;
        int code = this.readBits(1);
        int length = 1;

        // A code of the current length is accepted once it is no larger than that length's max
        // code. For example, if the first bit is 1 and maxCode[1] is 0, a second bit is read; code
        // 0b10 with maxCode[2] = 2 stops at length 2.
        while (code > ((int[])codeLengths)[length]) {
            if (code < 0) {
                Log.e("", "Negative code 0x" + Integer.toHexString(code) + " max 0x"
                        + Integer.toHexString(((int[])codeLengths)[length]));
            }

            code = code << 1 | this.readBits(1);
            // Codes may be at most 16 bits long; a longer code means corrupted data.
            if (++length > 16) {
                throw new IOException("Corrupted JPEG data: bad Huffman code, 0x" + Integer.toHexString(code)
                        + " max 0x" + Integer.toHexString(((int[])codeLengths)[length]) + ""
                        + Integer.toHexString(reader.position) + " (null)");
            }
        }

        // The final value index is the code plus the offset stored for its length, for example 2 +
        // offsets[2].
        return ((int[])codeValues)[code + ((int[])values)[length]];
    }

    public int readBits(int count) throws IOException {
        JpegReader reader = (JpegReader)this.decoder;
        if (this.bitCount < count) {
            // Counts above 16 are rejected because the mask below can keep at most 16 bits.
            if (count > 16) {
                throw new IOException("An attempt to read more than 16 bit (inbuff=" + this.bitCount + ", len="
                        + count + ") (null)");
            }
            do {
                InputStream input = (InputStream)this.stream;
                int marker = reader.marker;
                int next = -1;
                // Once a marker has been seen, no more bytes are read, and the loop exits below
                // with whatever bits remain.
                if (marker == 0) {
                    int read = input.read();
                    reader.position++;
                    if (read == -1) {
                        ControlMessage.log("End of file reached at " + reader.position + " (null)");
                        // End of stream yields 0 bits without changing bitCount.
                        return 0;
                    }

                    next = 255;
                    if (read == 255) {
                        // Skip fill bytes; a non-zero byte after 0xFF is a marker.
                        do {
                            read = input.read();
                            reader.position++;
                        } while (read == 255);

                        // A zero after 0xFF means a stuffed data byte and leaves next as 255. Any
                        // other value is recorded as the marker, and its bits are not added to the
                        // buffer.
                        if (read != 0) {
                            reader.marker = read;
                            next = read;
                        }
                    } else {
                        next = read;
                    }
                }

                if (reader.marker != 0) {
                    break;
                }

                bitBuffer = bitBuffer << 8 | next;
            } while ((this.bitCount += 8) < count);
        }

        int available = this.bitCount;
        if (available > 0) {
            int bits;
            if (available >= count) {
                int remaining = this.bitCount = available - count;
                bits = bitBuffer >> remaining;
            } else {
                this.bitCount = 0;
                // With too few bits left after a marker, the remaining bits are padded with zeros
                // on the right and the buffer is emptied.
                bits = bitBuffer << count - available;
            }
            // The mask keeps the low count bits; for example, count 3 gives 65535 >> 13 = 7. With
            // bitCount 2 and count 5, one byte is read, bitCount becomes 10, and bits = buffer >>
            // 5 masked with 31.
            return bits & 65535 >> 16 - count;
        }
        return 0;
    }

    public void selectTable(int tableId, boolean alternate) {
        JpegReader reader = (JpegReader)this.decoder;
        int index = 0;
        // The alternate and primary tables are searched separately. If no id matches, the current
        // arrays stay as they were.
        if (alternate) {
            while (true) {
                int[] ids = reader.alternateTableIds;
                if (index >= ids.length) {
                    return;
                }
                if (ids[index] == tableId) {
                    this.codeLengths = reader.alternateMaxCodes[index];
                    this.codeValues = reader.alternateValues[index];
                    this.values = reader.alternateOffsets[index];
                    return;
                }
                index++;
            }
        }

        while (true) {
            int[] ids = reader.primaryTableIds;
            if (index >= ids.length) {
                break;
            }
            if (ids[index] == tableId) {
                this.codeLengths = reader.primaryMaxCodes[index];
                this.codeValues = reader.primaryValues[index];
                this.values = reader.primaryOffsets[index];
                return;
            }
            index++;
        }
    }
}
