/*
 * Writes protobuf wire-format tags and unsigned varints one byte at a time to the stream; writer
 * is not set by the constructor.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a protobuf message: tags and varints to an output stream. Nested messages go back
 * through writer.
 */
public class ProtoOutput {
    public final OutputStream out;
    public TaggedHolder writer;

    public ProtoOutput(OutputStream out) {
        this.out = out;
    }

    /** A field's tag: its number shifted left by three, or'ed with the wire type. */
    public void writeTag(int fieldNumber, int wireType) throws IOException {
        // For example, field 1 with wire type 2 gives tag 10, written as the single byte 0x0A.
        writeUInt32NoTag((fieldNumber << 3) | wireType);
    }

    /** A varint: seven bits a byte, lowest first, the top bit set on all but the last byte. */
    public void writeUInt32NoTag(int value) throws IOException {
        // The shift >>> treats value as unsigned, so 300 is written as AC 02 and any negative int
        // takes five bytes.
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }
}
