/*
 * Scans a file that arrives in chunks through write. It fills one ImageMetadata from an XMP rating
 * and from tagged entries, and copies an embedded thumbnail into rawStream. Every chunk is
 * appended to three SegmentBuffers. Big-endian lengths at the start of the first chunk locate the
 * XMP segment and the segment kept in exifBuffer; their own length headers may straddle chunks and
 * are collected by two BoxLength objects. Each completed segment is parsed once, guarded by
 * xmpParsed and finished, and the sink receives the metadata when both are done or size reaches
 * sizeWithPadding.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MetadataExtractor implements ByteConsumer {
    public final ByteArrayOutputStream rawStream;
    public final TaggedHolder2 sink;
    public final ImageMetadata metadata;
    /**
     * Set only after a THMB chunk has been copied to rawStream; together with xmpParsed it makes
     * write return at once.
     */
    public boolean finished;
    public final SegmentBuffer headerBuffer;
    public final SegmentBuffer exifBuffer;
    public final SegmentBuffer xmpBuffer;
    /**
     * Where the segment's length header starts, relative to the current chunk. Each chunk that
     * ends before it subtracts its length, and a header split across chunks resets it to 0.
     */
    public int exifOffset;
    public boolean exifFound;
    /**
     * Same role as exifOffset, for the XMP segment's length header.
     */
    public int xmpOffset;
    public boolean headerFound;
    public final byte[] scratch4;
    /**
     * Wraps scratch4, so each integer read copies four bytes in, rewinds and decodes them in the
     * byte order asked for; shortBuffer does the same with shortScratch for two-byte values.
     */
    public final ByteBuffer intBuffer;
    public final byte[] shortScratch;
    public final ByteBuffer shortBuffer;
    /**
     * Running count of all bytes passed to write, returned by getOffset.
     */
    public int offset;
    public boolean xmpParsed;

    /**
     * Hold header bytes across chunk boundaries; a true result from gather is taken as the header
     * being ready, and its length is then read from bytes.
     */
    private final MetadataParser.BoxLength xmpHeader = new MetadataParser.BoxLength();
    private final MetadataParser.BoxLength exifHeader = new MetadataParser.BoxLength();

    public MetadataExtractor(ByteArrayOutputStream rawStream, TaggedHolder2 sink) {
        this.rawStream = rawStream;
        this.sink = sink;
        metadata = new ImageMetadata();

        finished = false;

        headerBuffer = new SegmentBuffer((byte) 0);
        exifBuffer = new SegmentBuffer((byte) 0);
        xmpBuffer = new SegmentBuffer((byte) 0);

        exifFound = false;

        scratch4 = new byte[4];
        intBuffer = ByteBuffer.wrap(scratch4);
        shortScratch = new byte[2];
        shortBuffer = ByteBuffer.wrap(shortScratch);

        offset = 0;
    }

    @Override
    public final void write(int streamId, long sizeWithPadding, long size, byte[] buffer, int srcPosition, int srcLimit) {
        OutputStream rawStream = this.rawStream;
        int offset = srcPosition;
        // Once both segments are handled, or for an empty chunk, the method returns here, so an
        // empty chunk also skips the sink call at the end.
        if (finished && xmpParsed || (srcLimit) == 0) return;
        this.offset += srcLimit;
        int len = srcLimit;
        // Every chunk is offered to all three buffers before their start checks below.
        headerBuffer.append(buffer, offset, offset + len);
        exifBuffer.append(buffer, offset, offset + len);
        xmpBuffer.append(buffer, offset, offset + len);
        // Runs for the first chunk only. The big-endian int at its start is the length of the
        // leading part, and a second int read at that length gives the further distance to the XMP
        // header.
        if (!headerBuffer.complete && !headerBuffer.started) {
            int exifLen = readBigEndianInt(offset, buffer);
            headerBuffer.start(exifLen);

            headerBuffer.append(buffer, offset, offset + len);

            // For example, a leading length of 100 puts the exifBuffer header at byte 108, and a
            // second int of 50 read at byte 100 puts the XMP header at byte 150.
            exifOffset = exifLen + 8;
            exifFound = true;
            int xmpLen = readBigEndianInt(offset + exifLen, buffer);
            xmpOffset = exifLen + xmpLen;
            headerFound = true;
        }
        if (headerFound && !xmpBuffer.complete && !xmpBuffer.started) {
            // The header can be gathered only when it begins inside this chunk; otherwise the
            // offset is carried into the next chunk.
            if (xmpOffset < len) {
                int headerFill = xmpHeader.fill;
                // headerFill is read before gather, so only bytes held from earlier chunks are
                // replayed from xmpHeader.bytes, followed by this chunk from the header position
                // on.
                if (xmpHeader.gather(buffer, offset + xmpOffset, len - xmpOffset)) {
                    int xmpLen2 = readBigEndianInt(0, xmpHeader.bytes);
                    xmpBuffer.start(xmpLen2);
                    xmpBuffer.append(xmpHeader.bytes, 0, headerFill);
                    xmpBuffer.append(buffer, offset + xmpOffset, offset + len);
                } else {
                    // The header continues in the next chunk, which is then read from its first
                    // byte.
                    xmpOffset = 0;
                }
            } else {
                // For example, an offset of 5000 and a 4096-byte chunk leave 904 for the next
                // chunk.
                xmpOffset -= len;
            }
        }
        if (xmpBuffer.complete && !xmpParsed) {

            // Decoded with the platform default charset. Only the single character after the tag
            // is read, so a digit gives 0 to 9.
            String string = new String((byte[]) xmpBuffer.data);
            int ratingOffset = string.indexOf("<xmp:Rating>");
            if (ratingOffset > 0) {
                // 12 is the length of "<xmp:Rating>", so this reads the character right after the
                // opening tag.
                metadata.rating = string.charAt(ratingOffset + 12) - '0';
            } else {
                // The attribute form is 11 characters long, so offset 12 reads the character one
                // past the equals sign.
                ratingOffset = string.indexOf("xmp:Rating=");
                if (ratingOffset > 0) {
                    metadata.rating = string.charAt(ratingOffset + 12) - '0';
                }
            }

            xmpParsed = true;
        }
        // Same header gathering as for the XMP segment, using exifOffset and exifHeader.
        if (exifFound && !exifBuffer.complete && !exifBuffer.started) {

            if (exifOffset < len) {
                int headerFill = exifHeader.fill;
                if (exifHeader.gather(buffer, offset + exifOffset, len - exifOffset)) {
                    int exifLen2 = readBigEndianInt(0, exifHeader.bytes);
                    exifBuffer.start(exifLen2);
                    exifBuffer.append(exifHeader.bytes, 0, headerFill);
                    exifBuffer.append(buffer, offset + exifOffset, offset + len);
                } else {
                    exifOffset = 0;
                }
            } else {
                exifOffset -= len;
            }

        }

        if (exifBuffer.complete && !finished) {


            // Chunks are walked from byte 24 of the completed segment; each chunk starts with a
            // big-endian total length and a four-byte id.
            int ptr = 24;
            byte[] array = (byte[]) exifBuffer.data;

            // Stops when fewer than 8 bytes remain for a chunk header, or once a thumbnail has
            // been written.
            while (ptr <= array.length - 8 && !finished) {
                int chunkLen = readBigEndianInt(ptr, array);
                // Rejecting lengths below 8 guarantees that ptr advances, and rejecting lengths
                // past the array keeps the chunk end inside it.
                if (chunkLen < 8 || chunkLen > array.length - ptr) {
                    break;
                }
                byte[] id = new byte[4];
                id[0] = array[ptr + 4];
                id[1] = array[ptr + 5];
                id[2] = array[ptr + 6];
                id[3] = array[ptr + 7];


                String idString = new String(id);
                // A CMT chunk holds little-endian TIFF-style data from ptr + 8. The entry count is
                // a short at ptr + 16, 12-byte entries start at ptr + 18, and offsets stored in
                // entries are counted from ptr + 8.
                if (idString.startsWith("CMT")) {

                    int endChunkOffset = ptr + chunkLen;
                    int startTiffOffset = ptr + 18;
                    int offset2 = ptr + 16;

                    // The hemisphere flags are reset for each CMT chunk and are set by the
                    // reference entries, tags 1 and 3.
                    int longitudeDone = 0;
                    int latitudeDone = 0;
                    short numTiffEntries = 0;
                    // The count is read only if the chunk extends past its two bytes; otherwise no
                    // entries are read.
                    if (startTiffOffset <= endChunkOffset) {
                        System.arraycopy(array, offset2, shortScratch, 0, 2);
                        ((Buffer) shortBuffer).rewind();
                        numTiffEntries = shortBuffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
                    }

                    for (int i = 0; i < numTiffEntries; i++) {
                        // Stops before any entry that would run past the chunk end.
                        if (startTiffOffset > endChunkOffset - 12) {
                            break;
                        }
                        System.arraycopy(array, startTiffOffset, shortScratch, 0, 2);
                        ((Buffer) shortBuffer).rewind();
                        // Tags are read as signed shorts, so tags above 32767 appear negative; for
                        // example, 34855 is read as -30681.
                        short field = shortBuffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
                        int valueOffset = startTiffOffset + 8;
                        // Bytes 8 to 11 of the entry hold either the value itself or an offset to
                        // it, depending on the tag.
                        int value = readLittleEndianInt(valueOffset, array);
                        // Latitude is three rationals (degrees, minutes, seconds), stored as six
                        // little-endian ints at ptr + value + 8; hasBytes ensures all 24 bytes lie
                        // inside the array.
                        if (field == 2 && hasBytes(array, ptr + value + 8, 24)) {


                            int indexToValue = ptr + value;
                            int numeratorDegrees = readLittleEndianInt(indexToValue + 8, array);
                            int denominatorDegrees = readLittleEndianInt(indexToValue + 12, array);
                            int numeratorMinutes = readLittleEndianInt(indexToValue + 16, array);
                            int denominatorMinutes = readLittleEndianInt(indexToValue + 20, array);
                            int numeratorSeconds = readLittleEndianInt(indexToValue + 24, array);
                            int denominatorSeconds = readLittleEndianInt(indexToValue + 28, array);
                            double latitudeSeconds = (double) numeratorDegrees / denominatorDegrees;
                            // Minutes and seconds are folded in through AnchorTypes.addScaled,
                            // with scales 60 and 3600.
                            latitudeSeconds = AnchorTypes.addScaled(denominatorMinutes, 60.0, numeratorMinutes, latitudeSeconds);
                            latitudeSeconds = AnchorTypes.addScaled(denominatorSeconds, 3600.0, numeratorSeconds, latitudeSeconds);
                            // A zero denominator yields NaN or infinity, which is stored as 0.0.
                            if (Double.isNaN(latitudeSeconds) || Double.isInfinite(latitudeSeconds)) {
                                latitudeSeconds = 0.0;

                            } else if (latitudeDone != 0) {
                                latitudeSeconds = -latitudeSeconds;
                            }
                            metadata.latitude = latitudeSeconds;

                        }
                        // The reference is compared as a whole int, so 83 matches only when the
                        // other three bytes are zero.
                        if (field == 1) {

                            // southern latitude reference
                            if (value == 83) {
                                latitudeDone = 1;
                            }

                        }
                        // Longitude uses the same layout and steps as latitude, with tag 3 setting
                        // its sign.
                        if (field == 4 && hasBytes(array, ptr + value + 8, 24)) {


                            int indexToValue = ptr + value;
                            int numeratorDegrees = readLittleEndianInt(indexToValue + 8, array);
                            int denominatorDegrees = readLittleEndianInt(indexToValue + 12, array);
                            int numeratorMinutes = readLittleEndianInt(indexToValue + 16, array);
                            int denominatorMinutes = readLittleEndianInt(indexToValue + 20, array);
                            int numeratorSeconds = readLittleEndianInt(indexToValue + 24, array);
                            int denominatorSeconds = readLittleEndianInt(indexToValue + 28, array);
                            double longitudeSeconds = (double) numeratorDegrees / denominatorDegrees;
                            longitudeSeconds = AnchorTypes.addScaled(denominatorMinutes, 60.0, numeratorMinutes, longitudeSeconds);
                            longitudeSeconds = AnchorTypes.addScaled(denominatorSeconds, 3600.0, numeratorSeconds, longitudeSeconds);
                            if (Double.isNaN(longitudeSeconds) || Double.isInfinite(longitudeSeconds)) {
                                longitudeSeconds = 0.0;

                            } else if (longitudeDone != 0) {
                                longitudeSeconds = -longitudeSeconds;
                            }
                            metadata.longitude = longitudeSeconds;

                        }
                        if (field == 3) {

                            // western longitude reference
                            if (value == 87) {
                                longitudeDone = 1;
                            }

                        }
                        // Tags 274, 256 and 257 store the inline value directly.
                        if (field == 274) {
                            metadata.orientation = value;
                        }
                        if (field == 256) {
                            metadata.width = value;
                        }
                        if (field == 257) {
                            metadata.height = value;
                        }
                        if (field == -30681) {
                            metadata.iso = value;
                        }
                        // This tag replaces the stored ISO only while that ISO is below 50.
                        if (field == -30670 && metadata.iso < 50) {
                            metadata.iso = value;
                        }
                        // Rational tags point to one numerator and denominator pair; here a zero
                        // denominator is stored as NaN or infinity unchanged.
                        if (field == -32102 && hasBytes(array, ptr + value + 8, 8)) {
                            int indexToValue = ptr + value;

                            int numerator = readLittleEndianInt(indexToValue + 8, array);
                            int denominator = readLittleEndianInt(indexToValue + 12, array);
                            metadata.exposureTime = (double) numerator / denominator;

                        }
                        if (field == -32099 && hasBytes(array, ptr + value + 8, 8)) {
                            int indexToValue = ptr + value;

                            int numerator = readLittleEndianInt(indexToValue + 8, array);
                            int denominator = readLittleEndianInt(indexToValue + 12, array);
                            metadata.fNumber = (double) numerator / denominator;

                        }
                        if (field == -28156 && hasBytes(array, ptr + value + 8, 8)) {
                            int indexToValue = ptr + value;

                            int numerator = readLittleEndianInt(indexToValue + 8, array);
                            int denominator = readLittleEndianInt(indexToValue + 12, array);
                            metadata.exposureBias = (double) numerator / denominator;

                        }
                        if (field == -28150 && hasBytes(array, ptr + value + 8, 8)) {
                            int indexToValue = ptr + value;

                            int numerator = readLittleEndianInt(indexToValue + 8, array);
                            int denominator = readLittleEndianInt(indexToValue + 12, array);
                            metadata.focalLength = (double) numerator / denominator;

                        }
                        startTiffOffset += 12;
                    }


                } else if (idString.equals("THMB") && chunkLen >= 24) {

                    // The thumbnail bytes follow a 24-byte chunk header and run to the chunk end.
                    int idx = ptr + 24;


                    try {

                        rawStream.write(array, idx, chunkLen - 24);

                        rawStream.flush();
                        rawStream.close();

                        // Setting finished ends the walk and, once XMP is also parsed, all later
                        // writes.
                        finished = true;
                    } catch (IOException e) {
                        // On failure finished stays false, and the walk goes on to the next chunk.
                        e.printStackTrace();
                    }

                }

                // Moves to the next chunk.
                ptr += chunkLen;
            }
        }

        // The sink is called when both segments are handled, or when size has reached
        // sizeWithPadding even if parsing is not complete.
        if ((finished && xmpParsed) || size >= sizeWithPadding) {
            sink.onStateRemoved(metadata);
        }

    }

    /**
     * True when count bytes starting at idx fit within the array; the check is against the whole
     * array, not the current chunk.
     */
    private static boolean hasBytes(byte[] array, int idx, int count) {
        return idx >= 0 && idx <= array.length - count;
    }

    /**
     * Reuses scratch4 and intBuffer instead of allocating; System.arraycopy throws
     * IndexOutOfBoundsException if fewer than four bytes remain at idx.
     */
    public final int readBigEndianInt(int idx, byte[] array) {
        System.arraycopy(array, idx, scratch4, 0, 4);
        ((Buffer) intBuffer).rewind();
        return intBuffer.order(ByteOrder.BIG_ENDIAN).getInt();
    }

    public final int readLittleEndianInt(int idx, byte[] array) {
        System.arraycopy(array, idx, scratch4, 0, 4);
        ((Buffer) intBuffer).rewind();
        return intBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * Total bytes received so far, not a position within any segment.
     */
    @Override
    public final int getOffset() {
        return offset;
    }

    /**
     * True only after the thumbnail has been written.
     */
    @Override
    public final boolean isFinished() {
        return finished;
    }
}
