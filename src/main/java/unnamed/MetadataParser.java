/*
 * Reads an ISO base media stream chunk by chunk through write, filling an ImageMetadata and
 * copying one media sample to an OutputSink. Each call feeds the chunk to four SegmentBuffers,
 * then follows a fixed chain of boxes: the first box's size locates the XMP box and an inner box,
 * whose size locates the next box, whose size locates the sample table box. Offsets are countdowns
 * relative to the current chunk, and box lengths split across chunks are gathered in BoxLength
 * holders. Once stsz and co64 give a size and offset, the sample is written as it arrives and
 * finished ends all work.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Streaming parser for ISO base media files that does two things:
// 1. parses the metadata around the media (rating, GPS position, orientation, size, exposure)
// 2. writes out the first sample of the media

public final class MetadataParser implements ByteConsumer {
    // Strategy:
    //  XMP box - custom parse xmp:Rating
    //  CMT boxes - TIFF style tags, e.g. longitude/latitude
    //  stsz and co64 boxes - size and offset of the first sample

    public ByteBuffer shortBuffer;
    /**
     * readers copy two bytes here and then read shortBuffer, so shortBuffer must be a view over
     * this same array.
     */
    public byte[] shortScratch;

    public ImageMetadata metadata;
    public OutputSink output;
    public StateListener callback;
    /**
     * readBigEndianInt and readLittleEndianInt copy four bytes here and then read intBuffer, so
     * intBuffer must view this array.
     */
    public byte[] scratchBytes;
    public ByteBuffer intBuffer;

    /**
     * Sample size as first found in stsz; sampleSize counts down from it, so the two are equal
     * only until part of the sample has been written.
     */
    public int expectedSampleSize;
    /**
     * Total length of the non-empty chunks handled so far, added at the end of each write; it
     * turns the absolute co64 offset into one relative to the current chunk.
     */
    public int bytesConsumed;
    public boolean finished;
    public int sampleSize;
    /**
     * Bytes from the start of the current chunk to the sample; it is reduced by each chunk that
     * ends before the sample, and set to 0 once writing starts.
     */
    public int chunkOffset;

    public boolean headerParsed;
    public boolean chunkOffsetsFound;
    /**
     * Despite the name, a countdown of bytes to skip before the XMP box header, relative to the
     * start of the current chunk.
     */
    public int xmpBoxSize;
    public boolean exifStarted;
    /**
     * Countdown to the header of the box whose children are scanned for CMT entries. It works the
     * same way as xmpBoxSize.
     */
    public int exifOffset;
    public boolean exifParsed;
    public boolean trakStarted;
    /**
     * Countdown to the box that follows the EXIF box. Only that box's length is read; it leads to
     * sampleTableOffset.
     */
    public int trakOffset;
    public boolean sampleTableStarted;
    public int sampleTableOffset;
    public boolean ratingParsed;

    /**
     * One length holder per box being located, because each header may be split across two or more
     * chunks.
     */
    private final BoxLength xmpHeader = new BoxLength();
    private final BoxLength exifHeader = new BoxLength();
    private final BoxLength trakHeader = new BoxLength();
    private final BoxLength sampleTableHeader = new BoxLength();

    public SegmentBuffer firstBox;
    public SegmentBuffer exifBox;
    public SegmentBuffer xmpBox;
    public SegmentBuffer sampleTableBox;

    @Override
    public final void write(int streamId, long timestamp, long fragmentId, byte[] data, int offset, int length) {
        ByteBuffer shortBuffer = this.shortBuffer;
        byte[] shortScratch = this.shortScratch;

        OutputSink output = this.output;
        StateListener callback = this.callback;

        SegmentBuffer firstBox = this.firstBox;
        ImageMetadata metadata = this.metadata;
        SegmentBuffer xmpBox = this.xmpBox;
        SegmentBuffer sampleTableBox = this.sampleTableBox;
        SegmentBuffer exifBox = this.exifBox;

        // Once the sample is fully written nothing more is done, and bytesConsumed stops growing.
        if (!finished) {
            // An empty chunk changes nothing, not even bytesConsumed.
            if (length != 0) {
                int endOffset = offset + length;

                // Every chunk goes to all four buffers before any header is checked, including
                // chunks that arrive before a buffer is started.
                firstBox.append(data, offset, endOffset);
                exifBox.append(data, offset, endOffset);
                sampleTableBox.append(data, offset, endOffset);
                xmpBox.append(data, offset, endOffset);

                // Runs on the first non-empty chunk, which must hold the first box's length and
                // the next box's length at boxSize.
                if (!firstBox.complete && !firstBox.started) {
                    // read box length
                    int boxSize = readBigEndianInt(offset, data);

                    firstBox.start(boxSize);
                    firstBox.append(data, offset, endOffset);

                    // Offset of the exif box
                    exifOffset = boxSize + 8;
                    exifStarted = true;

                    // Offset of the XMP box
                    xmpBoxSize = boxSize + readBigEndianInt(offset + boxSize, data);
                    headerParsed = true;
                }

                if (headerParsed && !xmpBox.complete && !xmpBox.started) {
                    int skipped = xmpBoxSize;
                    int skipOffset = offset + skipped;

                    // When the header starts inside this chunk, its bytes are gathered from there.
                    // Otherwise the chunk is subtracted from the countdown, so a skip of 5000 over
                    // a 4096-byte chunk leaves 904.
                    if (skipped < length) {
                        int headerFill = xmpHeader.fill;
                        if (xmpHeader.gather(data, skipOffset, length - skipped)) {
                            int toSkip = readBigEndianInt(0, xmpHeader.bytes);
                            xmpBox.start(toSkip);
                            // headerFill is the count gathered before this call, so only header
                            // bytes from earlier chunks are added before this chunk's data.
                            xmpBox.append(xmpHeader.bytes, 0, headerFill);
                            xmpBox.append(data, skipOffset, endOffset);
                        } else {
                            // The header ran off the end of this chunk, so the rest of it starts
                            // at offset 0 of the next chunk.
                            xmpBoxSize = 0;
                        }
                    } else {
                        xmpBoxSize = skipped - length;
                    }
                }

                // Scans the buffered XMP text once, taking the single character after the tag as
                // the rating digit.
                if (xmpBox.complete && !ratingParsed) {
                    String xml = new String((byte[]) xmpBox.data);
                    int index = xml.indexOf("<xmp:Rating>");

                    if (index > 0) {
                        // "<xmp:Rating>" is 12 characters long, so index + 12 is the first
                        // character of the element text. For example, '4' minus '0' gives 4.
                        metadata.rating = xml.charAt(index + 12) - '0';
                    } else {
                        index = xml.indexOf("xmp:Rating=");

                        if (index > 0) {
                            // "xmp:Rating=" is 11 characters long, so index + 12 skips the opening
                            // quote and lands on the digit.
                            metadata.rating = xml.charAt(index + 12) - '0';
                        }
                    }

                    // Set even when no rating is found, so the text is decoded only once.
                    ratingParsed = true;
                }

                if (exifStarted && !exifBox.complete && !exifBox.started) {
                    int skipped = exifOffset;
                    int skipOffset = skipped + offset;

                    if (skipped < length) {
                        int headerFill = exifHeader.fill;
                        if (exifHeader.gather(data, skipOffset, length - skipped)) {
                            // read box length
                            int boxSize = readBigEndianInt(0, exifHeader.bytes);

                            // Offset of next box, from where this box began
                            trakOffset = exifOffset - headerFill + boxSize;
                            trakStarted = true;

                            exifBox.start(boxSize);
                            exifBox.append(exifHeader.bytes, 0, headerFill);
                            exifBox.append(data, offset + exifOffset, endOffset);
                        } else {
                            exifOffset = 0;
                        }
                    } else {
                        exifOffset = skipped - length;
                    }
                }

                // Walks the child boxes of the buffered box, starting 24 bytes in. Each child
                // begins with a big-endian size and a four-byte type.
                if (exifBox.complete && !exifParsed) {
                    byte[] meta = (byte[]) exifBox.data;

                    int i = 24;
                    while (i <= meta.length - 8) {
                        int size = readBigEndianInt(i, meta);
                        // A size of zero or less would never move i forward, so the walk stops.
                        if (size <= 0) {
                            break;
                        }

                        byte[] type = {meta[i + 4], meta[i + 5], meta[i + 6], meta[i + 7]};
                        String typeStr = new String(type);

                        // The entry count is a little-endian short 16 bytes into the child box.
                        // Entries follow at 18, each with the tag at +0 and the value or offset at
                        // +8.
                        if (typeStr.startsWith("CMT") && hasBytes(meta, i, 16, 2)) {
                            // CMT boxes hold little-endian TIFF entries of 12 bytes each
                            int maxSize = size > meta.length - i ? meta.length : i + size;
                            int num;
                            int j = 0;
                            int denominator;

                            System.arraycopy(meta, i + 16, shortScratch, 0, 2);
                            shortBuffer.rewind();
                            short entryCount = shortBuffer.order(ByteOrder.LITTLE_ENDIAN).getShort();

                            // The reference flags only change the sign if their entry comes before
                            // the matching coordinate entry, because the coordinate is stored when
                            // its entry is reached.
                            boolean isSouth = false;
                            boolean isWest = false;

                            int w = i + 18;
                            while (w <= maxSize - 12 && j < entryCount) {
                                System.arraycopy(meta, w, shortScratch, 0, 2);
                                shortBuffer.rewind();
                                short tag = shortBuffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
                                int pos = readLittleEndianInt(w + 8, meta);

                                if (tag == -30871 || tag == -30683) {
                                    // Exif and GPS sub-directory pointers, skipped
                                } else if (tag == 2 && hasBytes(meta, i, pos, 32)) {
                                    // GPS latitude
                                    int target = i + pos;

                                    num = readLittleEndianInt(target + 8, meta);
                                    denominator = readLittleEndianInt(target + 12, meta);
                                    final int sec1 = readLittleEndianInt(target + 16, meta);
                                    final int min = readLittleEndianInt(target + 20, meta);
                                    final int sec2 = readLittleEndianInt(target + 24, meta);
                                    final int deg = readLittleEndianInt(target + 28, meta);

                                    // The six little-endian ints are combined through
                                    // AnchorTypes.addScaled. With a zero denominator, num /
                                    // denominator is infinite or NaN in double arithmetic.
                                    double seconds = AnchorTypes.addScaled(deg, 3600., sec2, AnchorTypes.addScaled(min, 60., sec1, (double) num / denominator));
                                    if (Double.isNaN(seconds) || Double.isInfinite(seconds)) {
                                        metadata.latitude = 0.0;
                                    } else {
                                        metadata.latitude = isSouth ? -seconds : seconds;
                                    }
                                } else if (tag == 1) {
                                    // GPS latitude reference
                                    if (pos == 83) {
                                        isSouth = true;
                                    }
                                } else if (tag == 4 && hasBytes(meta, i, pos, 32)) {
                                    // GPS longitude
                                    int target = i + pos;

                                    num = readLittleEndianInt(target + 8, meta);
                                    denominator = readLittleEndianInt(target + 12, meta);
                                    final int sec1 = readLittleEndianInt(target + 16, meta);
                                    final int min = readLittleEndianInt(target + 20, meta);
                                    final int sec2 = readLittleEndianInt(target + 24, meta);
                                    final int deg = readLittleEndianInt(target + 28, meta);

                                    double seconds = AnchorTypes.addScaled(deg, 3600., sec2, AnchorTypes.addScaled(min, 60., sec1, (double) num / denominator));
                                    if (Double.isNaN(seconds) || Double.isInfinite(seconds)) {
                                        metadata.longitude = 0.0;
                                    } else {
                                        metadata.longitude = isWest ? -seconds : seconds;
                                    }
                                } else if (tag == 3) {
                                    // GPS longitude reference
                                    if (pos == 87) {
                                        isWest = true;
                                    }
                                } else if (tag == 6 && hasBytes(meta, i, pos, 16)) {
                                    // GPS altitude
                                    int target = i + pos;

                                    num = readLittleEndianInt(target + 8, meta);
                                    denominator = readLittleEndianInt(target + 12, meta);

                                    double altitude = (double) num / denominator;
                                    System.out.println(altitude);
                                } else if (tag == 5) {
                                    // GPS altitude reference
                                    System.out.println(pos);
                                } else if (tag == 274) {
                                    // For these tags pos is the value itself, not an offset.
                                    metadata.orientation = pos;
                                } else if (tag == 273 || tag == 279) {
                                    // strip offsets and byte counts, skipped
                                } else if (tag == 256) {
                                    metadata.width = pos;
                                } else if (tag == 257) {
                                    metadata.height = pos;
                                } else if (tag == -30681) {
                                    metadata.iso = pos;
                                } else if (tag == -30670) {
                                    // Replaces iso only while the stored value is below 50, so 100
                                    // from tag -30681 stays but 0 is overwritten. A later -30681
                                    // entry still overwrites unconditionally.
                                    if (metadata.iso < 50) {
                                        metadata.iso = pos;
                                    }
                                } else if (tag == -32102 && hasBytes(meta, i, pos, 16)) {
                                    int target = i + pos;

                                    num = readLittleEndianInt(target + 8, meta);
                                    denominator = readLittleEndianInt(target + 12, meta);

                                    metadata.exposureTime = (double) num / denominator;
                                } else if (tag == -32099 && hasBytes(meta, i, pos, 16)) {
                                    int target = i + pos;

                                    num = readLittleEndianInt(target + 8, meta);
                                    denominator = readLittleEndianInt(target + 12, meta);

                                    metadata.fNumber = (double) num / denominator;
                                } else if (tag == -28156 && hasBytes(meta, i, pos, 16)) {
                                    int target = i + pos;

                                    num = readLittleEndianInt(target + 8, meta);
                                    denominator = readLittleEndianInt(target + 12, meta);

                                    metadata.exposureBias = (double) num / denominator;

                                } else if (tag == -28150 && hasBytes(meta, i, pos, 16)) {
                                    int target = i + pos;

                                    num = readLittleEndianInt(target + 8, meta);
                                    denominator = readLittleEndianInt(target + 12, meta);

                                    metadata.focalLength = (double) num / denominator;
                                }

                                w += 12;
                                j++;
                            }
                        }

                        // A child box that runs past the buffer ends the walk instead of moving i
                        // beyond it.
                        if (size > meta.length - i) {
                            break;
                        }
                        i += size;
                    }

                    // Marked parsed even if no CMT box was found, so the buffered box is walked
                    // only once.
                    exifParsed = true;
                }

                if (trakStarted && !sampleTableStarted) {
                    int skipped = trakOffset;
                    int skipOffset = skipped + offset;

                    if (skipped < length) {
                        int headerFill = trakHeader.fill;
                        if (trakHeader.gather(data, skipOffset, length - skipped)) {
                            // read box length
                            int boxSize = readBigEndianInt(0, trakHeader.bytes);

                            // Offset of next box, from where this box began
                            sampleTableOffset = trakOffset - headerFill + boxSize;
                            sampleTableStarted = true;
                        } else {
                            trakOffset = 0;
                        }
                    } else {
                        trakOffset = skipped - length;
                    }
                }


                if (sampleTableStarted && !sampleTableBox.started && !sampleTableBox.complete) {
                    int skipped = sampleTableOffset;
                    int skipOffset = skipped + offset;

                    if (skipped < length) {
                        int headerFill = sampleTableHeader.fill;
                        if (sampleTableHeader.gather(data, skipOffset, length - skipped)) {
                            // read box length
                            int boxSize = readBigEndianInt(0, sampleTableHeader.bytes);

                            sampleTableBox.start(boxSize);
                            sampleTableBox.append(sampleTableHeader.bytes, 0, headerFill);
                            sampleTableBox.append(data, sampleTableOffset + offset, endOffset);
                        } else {
                            sampleTableOffset = 0;
                        }
                    } else {
                        sampleTableOffset = skipped - length;
                    }
                }

                // Walks the children of the buffered sample table box from offset 8, past its own
                // header, and stops at the first co64.
                if (sampleTableBox.complete && !chunkOffsetsFound) {
                    byte[] meta = (byte[]) sampleTableBox.data;

                    int i = 8;
                    while (i <= meta.length - 8 && !chunkOffsetsFound) {
                        int size = readBigEndianInt(i, meta);
                        if (size <= 0) {
                            break;
                        }
                        byte[] type = {meta[i + 4], meta[i + 5], meta[i + 6], meta[i + 7]};
                        String typeStr = new String(type);

                        // For tkhd, hdlr and dinf, i moves 8 bytes more than their size before the
                        // usual size step.
                        if (!typeStr.equals("tkhd") && !typeStr.equals("hdlr") && !typeStr.equals("dinf")) {
                            if (typeStr.equals("stsz") && hasBytes(meta, i, 20, 4)) {
                                // stuff we need for sample size
                                sampleSize = readBigEndianInt(i + 12, meta);

                                if (sampleSize < 10_000) {
                                    sampleSize = readBigEndianInt(i + 20, meta);
                                }

                                expectedSampleSize = sampleSize;
                            } else if (typeStr.equals("co64") && hasBytes(meta, i, 20, 4)) {
                                // stuff we need for data offset
                                chunkOffset = readBigEndianInt(i + 20, meta) - bytesConsumed;
                                chunkOffsetsFound = true;
                            }
                        } else {
                            i += 8;
                        }

                        if (size > meta.length - i) {
                            break;
                        }
                        i += size;
                    }
                }

                if (chunkOffsetsFound) {
                    // not at that location yet
                    if (chunkOffset > length) {
                        chunkOffset -= length;
                    } else {
                        // safe to generate full state here
                        if (sampleSize == expectedSampleSize) {
                            callback.onStateChanged(metadata, metadata.width, metadata.height);
                        }

                        // If the rest of this chunk holds the remaining sample, that exact count
                        // is written and the sink is closed. For example, 1808 into a 4096-byte
                        // chunk with 5000 to go writes 2288 here and leaves 2712.
                        if (length - chunkOffset >= sampleSize) {
                            try {
                                output.write(data, offset + chunkOffset, sampleSize);
                                output.close();

                                callback.onStateRemoved(metadata);

                            } catch (IOException e) {
                                // An IOException is printed only. finished is still set, so the
                                // stream stops after a failed write.
                                e.printStackTrace();
                            }

                            finished = true;
                        } else {
                            // write whatever we got left
                            try {
                                output.write(data, offset + chunkOffset, length - chunkOffset);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Counts down the bytes still owed. The next chunk writes from its
                            // start because chunkOffset becomes 0.
                            sampleSize -= length - chunkOffset;
                        }

                        chunkOffset = 0;
                    }
                }

                bytesConsumed += length;
            }
        }
    }

    private static boolean hasBytes(byte[] data, int base, int pos, int count) {
        // True when count bytes starting at base + pos lie within data. For length 100, base 40,
        // pos 50 and count 16, the test is 50 <= 44, so it is false.
        return pos >= 0 && base >= 0 && base <= data.length && pos <= data.length - base - count;
    }

    public final int readBigEndianInt(int offset, byte[] data) {
        // Bytes 00 00 01 00 read as 256 here and as 65536 in readLittleEndianInt. Both methods
        // share scratchBytes and intBuffer.
        System.arraycopy(data, offset, scratchBytes, 0, 4);
        ByteBuffer intBytes = intBuffer;
        intBytes.rewind();
        return intBytes.order(ByteOrder.BIG_ENDIAN).getInt();
    }

    public final int readLittleEndianInt(int offset, byte[] data) {
        System.arraycopy(data, offset, scratchBytes, 0, 4);
        ByteBuffer intBytes = intBuffer;
        intBytes.rewind();
        return intBytes.order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    @Override
    public final int getOffset() {
        // Counts the non-empty chunks handled, including the chunk in which the sample finished.
        return bytesConsumed;
    }


    @Override
    public final boolean isFinished() {
        return finished;
    }

    /** The 4-byte length at the head of a box, gathered across the chunks that it straddles. */
    static final class BoxLength {
        final byte[] bytes = new byte[4];
        /**
         * Count of header bytes gathered so far, 0 to 4. It only grows, so each holder serves one
         * header.
         */
        int fill;

        /** Takes what data holds of the length from index from (available bytes there); true once all four are in. */
        boolean gather(byte[] data, int from, int available) {
            // Copies no more than the header still needs. With fill 2 and 10 bytes available, take
            // is 2 and gather returns true.
            int take = Math.min(4 - fill, available);
            System.arraycopy(data, from, bytes, fill, take);
            fill += take;
            return fill == 4;
        }
    }
}
