/*
 * Reads image metadata from a byte stream fed in chunks through write, then copies one strip of
 * image data to output. Tag entries come from the first IFD and from the Exif and GPS IFDs it
 * points to. Each absolute pointer found there becomes an offset into the current chunk by
 * subtracting position. An offset past the chunk is reduced by the chunk length on each call until
 * a later chunk contains it. Values that cross a chunk boundary are gathered in SegmentBuffer
 * sections and decoded once complete. Results land in metadata, and listener hears when the strip
 * starts and when it has been written.
 */
package unnamed;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One instance handles one stream. Nothing in this class resets position, the offsets or the
 * flags, and once finished is set every later write returns at once.
 */
public final class ExifMetadataParser implements ByteConsumer {
    public SegmentBuffer xmpSection;
    public SegmentBuffer focalLengthSection;
    public SegmentBuffer exposureBiasSection;
    public SegmentBuffer exposureTimeSection;
    public SegmentBuffer fNumberSection;
    public SegmentBuffer exifSection;
    public SegmentBuffer gpsSection;
    public SegmentBuffer ifd0Section;
    public SegmentBuffer gpsLonSection;
    public SegmentBuffer gpsLatSection;
    public StateListener listener;
    public OutputSink output;
    /**
     * Bytes passed to earlier write calls. During a call, each pending offset field holds a
     * distance from the start of the current chunk.
     */
    public int position;
    public int stripOffset;
    /**
     * stripLength keeps the full strip size while stripByteCount counts down the bytes still to
     * copy. While the two are equal, no strip byte has been copied yet.
     */
    public int stripLength;
    public int stripByteCount;
    public int exifIfdOffset;
    public int gpsIfdOffset;
    public int xmpOffset;
    public int exposureTimeOffset;
    public int fNumberOffset;
    public int exposureBiasOffset;
    public int focalLengthOffset;
    public int gpsLatOffset;
    public int gpsLonOffset;
    public ImageMetadata metadata;
    public boolean hasExifIfd;
    public boolean hasGpsIfd;
    public boolean hasXmpOffset;
    public boolean hasStripOffset;
    public boolean hasStripByteCount;
    public boolean hasExposureTime;
    public boolean hasFNumber;
    public boolean hasExposureBias;
    public boolean hasFocalLength;
    public boolean hasGpsLat;
    public boolean hasGpsLon;
    /**
     * The reference flags are set while the GPS IFD is scanned, before either coordinate is
     * decoded.
     */
    public boolean latRefSouth;
    public boolean lonRefWest;
    public boolean gpsLatParsed;
    public boolean gpsLonParsed;
    public boolean gpsIfdParsed;
    public boolean exposureTimeParsed;
    public boolean fNumberParsed;
    public boolean exposureBiasParsed;
    public boolean focalLengthParsed;
    public boolean xmpParsed;
    public boolean exifIfdParsed;
    public boolean finished;
    public ByteBuffer shortBuffer;
    public ByteBuffer intBuffer;
    public byte[] scratchShort;
    public byte[] scratchInt;

    @Override
    public final boolean isFinished() {
        return finished;
    }

    @Override
    public final int getOffset() {
        return position;
    }

    @Override
    public final void write(int chunk, long from, long to, byte[] data, int offset, int length) {
        OutputSink output = this.output;
        StateListener listener = this.listener;
        SegmentBuffer xmpSection = this.xmpSection;
        SegmentBuffer focalLengthSection = this.focalLengthSection;
        SegmentBuffer exposureBiasSection = this.exposureBiasSection;
        SegmentBuffer exposureTimeSection = this.exposureTimeSection;
        SegmentBuffer fNumberSection = this.fNumberSection;
        SegmentBuffer exifSection = this.exifSection;
        SegmentBuffer gpsSection = this.gpsSection;
        SegmentBuffer ifd0Section = this.ifd0Section;
        SegmentBuffer gpsLonSection = this.gpsLonSection;
        SegmentBuffer gpsLatSection = this.gpsLatSection;
        ImageMetadata metadata = this.metadata;
        // An empty chunk returns before position moves, so no offset is shifted.
        if (finished || length == 0) {
            return;
        }
        int limit = length + offset;
        // Every section is offered the whole chunk here. The start calls below instead feed a
        // section from its own offset within the chunk.
        ifd0Section.append(data, offset, limit);
        exifSection.append(data, offset, limit);
        gpsSection.append(data, offset, limit);
        gpsLatSection.append(data, offset, limit);
        gpsLonSection.append(data, offset, limit);
        fNumberSection.append(data, offset, limit);
        exposureTimeSection.append(data, offset, limit);
        exposureBiasSection.append(data, offset, limit);
        focalLengthSection.append(data, offset, limit);
        xmpSection.append(data, offset, limit);

        // the entry count of the first IFD, each entry being 12 bytes
        if (!ifd0Section.complete && !ifd0Section.started && length >= 18) {
            // The mask reads the count as unsigned. For example, a count of 10 starts a 120-byte
            // section, and the entries after the count at offset + 18 are fed into it.
            ifd0Section.start((readShort(16 + offset, data) & 0xFFFF) * 12);
            ifd0Section.append(data, 18 + offset, limit);
        }

        // This block repeats on each chunk until a strip offset tag turns up. Each 12-byte entry
        // holds its tag in bytes 0 to 1 and its value or pointer in bytes 8 to 11, both
        // little-endian.
        if (ifd0Section.complete && !hasStripOffset) {
            for (int entry = 0; entry + 12 <= ((byte[]) ifd0Section.data).length; entry += 12) {
                short tag = readShort(entry, (byte[]) ifd0Section.data);
                int value = bytesToInt2(entry + 8, (byte[]) ifd0Section.data);
                // A pointer at or past the start of the current chunk is kept as a chunk offset.
                // One pointing at bytes already consumed gives a negative difference and is
                // dropped. For example, value 2048 with position 0 gives offset 2048.
                if (tag == -30871 && value - position >= 0) {
                    this.exifIfdOffset = value - position;
                    this.hasExifIfd = true;
                }
                if (tag == -30683 && value - position >= 0) {
                    this.gpsIfdOffset = value - position;
                    hasGpsIfd = true;
                }
                if (tag == 274) {
                    metadata.orientation = value;
                }
                if (tag == 273 && value - position >= 0) {
                    this.stripOffset = value - position;
                    hasStripOffset = true;
                }
                if (tag == 279 && value >= 0) {
                    this.stripByteCount = value;
                    stripLength = value;
                    hasStripByteCount = true;
                }
                if (tag == 256) {
                    metadata.width = value;
                }
                if (tag == 257) {
                    metadata.height = value;
                }
                if (tag == 700 && value - position >= 0) {
                    this.xmpOffset = value - position;
                    hasXmpOffset = true;
                }
            }
        }

        // The Exif IFD begins with a two-byte entry count, read straight from this chunk when both
        // bytes lie inside it.
        if (this.hasExifIfd && !exifSection.complete && !exifSection.started) {
            int exifIfdOffset = this.exifIfdOffset;
            int entryCountAt = exifIfdOffset + offset;
            if (exifIfdOffset + 2 <= length) {
                exifSection.start((readShort(entryCountAt, data) & 0xFFFF) * 12);
                exifSection.append(data, this.exifIfdOffset + 2 + offset, limit);
            } else if (exifIfdOffset < length) {
                // An entry count split across two chunks is not gathered, so the Exif IFD is skipped.
                this.hasExifIfd = false;
            } else {
                // The IFD lies beyond this chunk, so its offset is shifted to be relative to the
                // next one. For example, offset 5000 with a 4096-byte chunk leaves 904.
                this.exifIfdOffset = exifIfdOffset - length;
            }
        }

        // Scans the Exif entries once, with the same 12-byte layout as IFD0.
        if (exifSection.complete && !exifIfdParsed) {
            for (int entry = 0; entry + 12 <= ((byte[]) exifSection.data).length; entry += 12) {
                short tag = readShort(entry, (byte[]) exifSection.data);
                int value = bytesToInt2(entry + 8, (byte[]) exifSection.data);
                if (tag == -30681) {
                    metadata.iso = value;
                }
                // This ISO tag replaces the value only while the value found so far is below 50.
                // Entries are taken in their stored order.
                if (tag == -30670 && metadata.iso < 50) {
                    metadata.iso = value;
                }
                if (tag == -32102 && value - position >= 0) {
                    hasExposureTime = true;
                    exposureTimeOffset = value - position;
                }
                if (tag == -32099 && value - position >= 0) {
                    hasFNumber = true;
                    fNumberOffset = value - position;
                }
                if (tag == -28156 && value - position >= 0) {
                    hasExposureBias = true;
                    exposureBiasOffset = value - position;
                }
                if (tag == -28150 && value - position >= 0) {
                    hasFocalLength = true;
                    focalLengthOffset = value - position;
                }
            }
            exifIfdParsed = true;
        }

        // The GPS IFD is located the same way as the Exif IFD, including the offset shifting
        // between chunks.
        if (hasGpsIfd && !gpsSection.complete && !gpsSection.started) {
            int gpsIfdOffset = this.gpsIfdOffset;
            int entryCountAt = gpsIfdOffset + offset;
            if (gpsIfdOffset + 2 <= length) {
                gpsSection.start((readShort(entryCountAt, data) & 0xFFFF) * 12);
                gpsSection.append(data, this.gpsIfdOffset + 2 + offset, limit);
            } else if (gpsIfdOffset < length) {
                // As with the Exif IFD, a count split across two chunks turns off the GPS IFD.
                this.hasGpsIfd = false;
            } else {
                this.gpsIfdOffset = gpsIfdOffset - length;
            }
        }

        // The latitude and longitude references are read in this same pass, so the sign is known
        // before the coordinates are decoded further down in this call.
        if (gpsSection.complete && !gpsIfdParsed) {
            for (int entry = 0; entry + 12 <= ((byte[]) gpsSection.data).length; entry += 12) {
                short tag = readShort(entry, (byte[]) gpsSection.data);
                int value = bytesToInt2(entry + 8, (byte[]) gpsSection.data);
                if (tag == 2 && value - position >= 0) {
                    gpsLatOffset = value - position;
                    hasGpsLat = true;
                }
                if (tag == 4 && value - position >= 0) {
                    gpsLonOffset = value - position;
                    hasGpsLon = true;
                }
                // 'S' latitude reference
                if (tag == 1 && value == 83) {
                    latRefSouth = true;
                }
                // 'W' longitude reference
                if (tag == 3 && value == 87) {
                    lonRefWest = true;
                }
            }
            gpsIfdParsed = true;
        }

        // A rational is two little-endian ints, numerator then denominator, 8 bytes in all. When
        // both lie in this chunk the value is decoded at once. Otherwise an 8-byte section starts
        // at the offset and completes on a later chunk. For example, 1 and 250 give 0.004.
        if (hasExposureTime && !exposureTimeSection.complete && !exposureTimeSection.started && !exposureTimeParsed) {
            int exposureTimeOffset = this.exposureTimeOffset;
            if (exposureTimeOffset < length) {
                if (exposureTimeOffset + 8 + offset < length) {
                    // The division is done in double, so a zero denominator gives infinity or NaN
                    // and throws nothing.
                    metadata.exposureTime = (double) bytesToInt2(exposureTimeOffset + offset, data) / bytesToInt2(this.exposureTimeOffset + 4 + offset, data);
                    exposureTimeParsed = true;
                } else {
                    exposureTimeSection.start(8);
                    exposureTimeSection.append(data, this.exposureTimeOffset + offset, limit);
                }
            } else {
                this.exposureTimeOffset = exposureTimeOffset - length;
            }
        }

        // Decodes the rational once its section holds all 8 bytes.
        if (exposureTimeSection.complete && !exposureTimeParsed) {
            metadata.exposureTime = (double) bytesToInt2(0, (byte[]) exposureTimeSection.data) / bytesToInt2(4, (byte[]) exposureTimeSection.data);
            exposureTimeParsed = true;
        }

        // Follows the same path as exposure time. bytesToInt2 returns signed ints, so a numerator
        // of -2 over 3 gives about -0.667.
        if (hasExposureBias && !exposureBiasSection.complete && !exposureBiasSection.started && !exposureBiasParsed) {
            int exposureBiasOffset = this.exposureBiasOffset;
            if (exposureBiasOffset < length) {
                if (exposureBiasOffset + 8 + offset < length) {
                    metadata.exposureBias = (double) bytesToInt2(exposureBiasOffset + offset, data) / bytesToInt2(this.exposureBiasOffset + 4 + offset, data);
                    exposureBiasParsed = true;
                } else {
                    exposureBiasSection.start(8);
                    exposureBiasSection.append(data, this.exposureBiasOffset + offset, limit);
                }
            } else {
                this.exposureBiasOffset = exposureBiasOffset - length;
            }
        }

        if (exposureBiasSection.complete && !exposureBiasParsed) {
            metadata.exposureBias = (double) bytesToInt2(0, (byte[]) exposureBiasSection.data) / bytesToInt2(4, (byte[]) exposureBiasSection.data);
            exposureBiasParsed = true;
        }

        // The f-number follows the same in-chunk or section path. For example, 28 over 10 gives
        // 2.8.
        if (hasFNumber && !fNumberSection.complete && !fNumberSection.started && !fNumberParsed) {
            int fNumberOffset = this.fNumberOffset;
            if (fNumberOffset < length) {
                if (fNumberOffset + 8 + offset < length) {
                    metadata.fNumber = (double) bytesToInt2(fNumberOffset + offset, data) / bytesToInt2(this.fNumberOffset + 4 + offset, data);
                    fNumberParsed = true;
                } else {
                    fNumberSection.start(8);
                    fNumberSection.append(data, this.fNumberOffset + offset, limit);
                }
            } else {
                this.fNumberOffset = fNumberOffset - length;
            }
        }

        if (fNumberSection.complete && !fNumberParsed) {
            metadata.fNumber = (double) bytesToInt2(0, (byte[]) fNumberSection.data) / bytesToInt2(4, (byte[]) fNumberSection.data);
            fNumberParsed = true;
        }

        // Focal length follows the same path. For example, 500 over 10 gives 50.0.
        if (hasFocalLength && !focalLengthSection.complete && !focalLengthSection.started && !focalLengthParsed) {
            int focalLengthOffset = this.focalLengthOffset;
            if (focalLengthOffset < length) {
                if (focalLengthOffset + 8 + offset < length) {
                    metadata.focalLength = (double) bytesToInt2(focalLengthOffset + offset, data) / bytesToInt2(this.focalLengthOffset + 4 + offset, data);
                    focalLengthParsed = true;
                } else {
                    focalLengthSection.start(8);
                    focalLengthSection.append(data, this.focalLengthOffset + offset, limit);
                }
            } else {
                this.focalLengthOffset = focalLengthOffset - length;
            }
        }

        if (focalLengthSection.complete && !focalLengthParsed) {
            metadata.focalLength = (double) bytesToInt2(0, (byte[]) focalLengthSection.data) / bytesToInt2(4, (byte[]) focalLengthSection.data);
            focalLengthParsed = true;
        }

        // GPS coordinates are three rationals: degrees, minutes and seconds
        if (hasGpsLat && !gpsLatSection.complete && !gpsLatSection.started && !gpsLatParsed) {
            int gpsLatOffset = this.gpsLatOffset;
            if (gpsLatOffset < length) {
                // The three rationals take 24 bytes. The direct path needs all of them in this
                // chunk, and otherwise a 24-byte section is started.
                if (gpsLatOffset + 24 + offset < length) {
                    int degrees = bytesToInt2(gpsLatOffset + offset, data);
                    int degreesDivisor = bytesToInt2(this.gpsLatOffset + 4 + offset, data);
                    int minutes = bytesToInt2(this.gpsLatOffset + 8 + offset, data);
                    int minutesDivisor = bytesToInt2(this.gpsLatOffset + 12 + offset, data);
                    int seconds = bytesToInt2(this.gpsLatOffset + 16 + offset, data);
                    // The degrees ratio is combined through AnchorTypes.addScaled with the minutes
                    // pair at scale 60 and the seconds pair at scale 3600. A NaN or infinite
                    // result is stored as 0.0. Any other result is negated for a southern
                    // reference.
                    if (!Double.isNaN(metadata.latitude = AnchorTypes.addScaled(bytesToInt2(this.gpsLatOffset + 20 + offset, data), 3600.0, seconds, AnchorTypes.addScaled(minutesDivisor, 60.0, minutes, (double) degrees / degreesDivisor)))
                            && !Double.isInfinite(metadata.latitude)) {
                        if (latRefSouth) {
                            metadata.latitude = -metadata.latitude;
                        }
                    } else {
                        metadata.latitude = 0.0;
                    }
                    gpsLatParsed = true;
                } else {
                    gpsLatSection.start(24);
                    gpsLatSection.append(data, this.gpsLatOffset + offset, limit);
                }
            } else {
                this.gpsLatOffset = gpsLatOffset - length;
            }
        }

        // Decodes the same six ints from the gathered 24 bytes, at offsets 0 to 20.
        if (gpsLatSection.complete && !gpsLatParsed) {
            int degrees = bytesToInt2(0, (byte[]) gpsLatSection.data);
            int degreesDivisor = bytesToInt2(4, (byte[]) gpsLatSection.data);
            int minutes = bytesToInt2(8, (byte[]) gpsLatSection.data);
            int minutesDivisor = bytesToInt2(12, (byte[]) gpsLatSection.data);
            int seconds = bytesToInt2(16, (byte[]) gpsLatSection.data);
            if (!Double.isNaN(metadata.latitude = AnchorTypes.addScaled(bytesToInt2(20, (byte[]) gpsLatSection.data), 3600.0, seconds, AnchorTypes.addScaled(minutesDivisor, 60.0, minutes, (double) degrees / degreesDivisor)))
                    && !Double.isInfinite(metadata.latitude)) {
                if (latRefSouth) {
                    metadata.latitude = -metadata.latitude;
                }
            } else {
                metadata.latitude = 0.0;
            }
            gpsLatParsed = true;
        }

        // Longitude follows the latitude steps, and a western reference flips its sign.
        if (hasGpsLon && !gpsLonSection.complete && !gpsLonSection.started && !gpsLonParsed) {
            int gpsLonOffset = this.gpsLonOffset;
            if (gpsLonOffset < length) {
                if (gpsLonOffset + 24 + offset < length) {
                    int degrees = bytesToInt2(gpsLonOffset + offset, data);
                    int degreesDivisor = bytesToInt2(this.gpsLonOffset + 4 + offset, data);
                    int minutes = bytesToInt2(this.gpsLonOffset + 8 + offset, data);
                    int minutesDivisor = bytesToInt2(this.gpsLonOffset + 12 + offset, data);
                    int seconds = bytesToInt2(this.gpsLonOffset + 16 + offset, data);
                    if (!Double.isNaN(metadata.longitude = AnchorTypes.addScaled(bytesToInt2(this.gpsLonOffset + 20 + offset, data), 3600.0, seconds, AnchorTypes.addScaled(minutesDivisor, 60.0, minutes, (double) degrees / degreesDivisor)))
                            && !Double.isInfinite(metadata.longitude)) {
                        if (lonRefWest) {
                            metadata.longitude = -metadata.longitude;
                        }
                    } else {
                        metadata.longitude = 0.0;
                    }
                    gpsLonParsed = true;
                } else {
                    gpsLonSection.start(24);
                    gpsLonSection.append(data, this.gpsLonOffset + offset, limit);
                }
            } else {
                this.gpsLonOffset = gpsLonOffset - length;
            }
        }

        // Decodes the longitude from its completed 24-byte section, with the same fallback to 0.0.
        if (gpsLonSection.complete && !gpsLonParsed) {
            int degrees = bytesToInt2(0, (byte[]) gpsLonSection.data);
            int degreesDivisor = bytesToInt2(4, (byte[]) gpsLonSection.data);
            int minutes = bytesToInt2(8, (byte[]) gpsLonSection.data);
            int minutesDivisor = bytesToInt2(12, (byte[]) gpsLonSection.data);
            int seconds = bytesToInt2(16, (byte[]) gpsLonSection.data);
            if (!Double.isNaN(metadata.longitude = AnchorTypes.addScaled(bytesToInt2(20, (byte[]) gpsLonSection.data), 3600.0, seconds, AnchorTypes.addScaled(minutesDivisor, 60.0, minutes, (double) degrees / degreesDivisor)))
                    && !Double.isInfinite(metadata.longitude)) {
                if (lonRefWest) {
                    metadata.longitude = -metadata.longitude;
                }
            } else {
                metadata.longitude = 0.0;
            }
            gpsLonParsed = true;
        }

        // The XMP packet is not parsed as a whole. A fixed 512 bytes from its offset are gathered
        // and searched only for a rating.
        if (hasXmpOffset && !xmpSection.complete && !xmpSection.started && !xmpParsed) {
            int xmpOffset = this.xmpOffset;
            if (xmpOffset < length) {
                xmpSection.start(512);
                xmpSection.append(data, this.xmpOffset + offset, limit);
            } else {
                this.xmpOffset = xmpOffset - length;
            }
        }

        if (xmpSection.complete && !xmpParsed) {
            // The bytes are decoded with the platform default charset. The rating markers searched
            // for are ASCII.
            String xmp = new String((byte[]) xmpSection.data);
            // The element form is tried first. Its tag is 12 characters long, so the character
            // right after it is the rating. For example, <xmp:Rating>4 gives 4.
            int index = xmp.indexOf("<xmp:Rating>");
            if (index > 0) {
                if (index + 12 < xmp.length()) {
                    // Subtracting 48, the code of '0', turns a digit character into its value.
                    metadata.rating = xmp.charAt(index + 12) - 48;
                }
            } else {
                // Attribute form, for example xmp:Rating="3", which gives 3.
                int index1 = xmp.indexOf("xmp:Rating=");
                if (index1 > 0) {
                    // skip the key and the opening quote of the attribute value
                    index1 += 12;
                    if (index1 < xmp.length()) {
                        metadata.rating = xmp.charAt(index1) - 48;
                    }
                }
            }
            // This flag is set even when no rating is found, so the search runs only once.
            xmpParsed = true;
        }

        // copy the image data of the strip to the output
        if (hasStripOffset && hasStripByteCount) {
            int stripOffset = this.stripOffset;
            // The strip starts beyond this chunk, so its offset is shifted toward the next one.
            if (length < stripOffset) {
                this.stripOffset = stripOffset - length;
            } else {
                // The listener hears of the strip start, with width and height, only on the first
                // chunk that reaches the strip. The metadata steps above have already run on this
                // chunk.
                if (this.stripByteCount == stripLength) {
                    listener.onStateChanged(metadata, metadata.width, metadata.height);
                }
                int stripOffset1 = this.stripOffset;
                int available = length - stripOffset1;
                int remaining = this.stripByteCount;
                // Example: stripOffset 100 in a 4096-byte chunk leaves 3996 bytes available. With
                // 3000 remaining, 3000 bytes are written and the stream finishes. With 10000
                // remaining, 3996 are written and 6004 are left for later chunks.
                if (available >= remaining) {
                    int start = stripOffset1 + offset;
                    try {
                        output.write(data, start, remaining);
                        output.close();
                        listener.onStateRemoved(metadata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // finished is set even if writing or closing failed, which stops all later
                    // processing.
                    finished = true;
                } else {
                    int start = stripOffset1 + offset;
                    try {
                        output.write(data, start, available);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    this.stripByteCount -= available;
                }
                // Later chunks continue the strip from their first byte.
                this.stripOffset = 0;
            }
        }

        // position advances last, so all the offset arithmetic above is relative to the start of
        // this chunk.
        position += length;
    }

    /**
     * Copies the four bytes at index into scratchInt, rewinds intBuffer so the read starts at its
     * beginning, and reads a little-endian signed int. The scratch arrays and buffers are shared
     * by every call on this instance.
     */
    public final int bytesToInt2(int index, byte[] bytes) {
        System.arraycopy(bytes, index, this.scratchInt, 0, 4);
        ByteBuffer intBuffer = this.intBuffer;
        ((Buffer) intBuffer).rewind();
        return intBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * Works like bytesToInt2 for two bytes. The result is signed, so callers mask counts with
     * 0xFFFF, and tags above 32767 compare as negative numbers.
     */
    public final short readShort(int index, byte[] bytes) {
        System.arraycopy(bytes, index, this.scratchShort, 0, 2);
        ByteBuffer shortBuffer = this.shortBuffer;
        ((Buffer) shortBuffer).rewind();
        return shortBuffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
    }
}
