/*
 * Parses camera metadata incrementally: each write call takes the next chunk of the stream and
 * advances flag-guarded stages, from the first directory to the directories and value blocks it
 * points at. Offsets read from a directory become positions in the current chunk and shrink by the
 * length of every chunk ending before them, while SegmentBuffer instances gather blocks that
 * straddle chunks. All values land on one ImageMetadata. When the thumbnail data starts the
 * listener gets it, the thumbnail bytes are copied to the sink, and after the last one the sink is
 * closed and later writes are ignored.
 */
package unnamed;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a TIFF/EXIF stream chunk by chunk, collects the camera metadata and copies the
 * embedded thumbnail to the output sink.
 */
public final class ImageMetadataParser implements ByteConsumer {
   /**
    * Given the metadata when the thumbnail begins, and again through onStateRemoved after the sink
    * is closed.
    */
   public final StateListener metadataListener;
   /**
    * Scratch arrays reused by every readInt and readShort call, each wrapped by the matching
    * ByteBuffer below.
    */
   public final byte[] bytes4;
   public final ByteBuffer buffer4;
   public final byte[] bytes2;
   public final ByteBuffer buffer2;
   /**
    * Chunk-relative start of the thumbnail; -1 until a directory gives it, then reduced as chunks
    * pass and set to 0 once copying has begun.
    */
   public int thumbOffset;
   /**
    * Thumbnail bytes still to copy; thumbLengthValue keeps the full length, so the two are equal
    * only while nothing has been copied.
    */
   public int thumbLength;
   public boolean hasThumbOffset;
   public boolean hasThumbLength;
   public int thumbLengthValue;
   /**
    * Chunk-relative position of the directory named by tag 330 in the first directory; exifParsed
    * is set when that tag is seen and cleared if the offset proves unusable.
    */
   public int exifOffset;
   public boolean exifParsed;
   private boolean ifd0Parsed;
   public boolean ifd1Parsed;
   public int subIfdOffset;
   public boolean subIfdFound;
   public boolean subIfdParsed;
   public int gpsOffset;
   public boolean gpsFound;
   public boolean gpsParsed;
   /**
    * Total length of all fully processed chunks; subtracting it from a stream offset gives the
    * position inside the current chunk. Example: offset 5000 read while bytesConsumed is 4096
    * gives 904.
    */
   public int bytesConsumed;
   /**
    * Applied by readInt and readShort; BIG_ENDIAN until the first header byte says otherwise.
    */
   public ByteOrder byteOrder;
   public boolean byteOrderKnown;
   /**
    * One collector per block that may span chunks: the four directories, the two coordinate
    * triples, the four rational values and the XMP text.
    */
   public final SegmentBuffer ifdBuffer0;
   public final SegmentBuffer subIfdBuffer;
   public final SegmentBuffer gpsIfdBuffer;
   public final SegmentBuffer ifdBuffer1;
   public final SegmentBuffer latBuffer;
   public final SegmentBuffer lonBuffer;
   public final SegmentBuffer shutterBuffer;
   public final SegmentBuffer apertureBuffer;
   public final SegmentBuffer isoBuffer;
   public final SegmentBuffer focalBuffer;
   public final SegmentBuffer xmpBuffer;
   public final ImageMetadata metadata;
   /**
    * Chunk-relative positions of the rationals named by the sub-directory; the has flags mark a
    * value as pending and the parsed flags mark it as stored.
    */
   public int shutterOffset;
   public int apertureOffset;
   public int isoOffset;
   public int focalOffset;
   public boolean shutterParsed;
   public boolean apertureParsed;
   public boolean isoParsed;
   public boolean focalParsed;
   public boolean hasShutter;
   public boolean hasAperture;
   public boolean hasIso;
   public boolean hasFocal;
   public int latOffset;
   public int lonOffset;
   public boolean latParsed;
   public boolean lonParsed;
   /**
    * Set from the reference entries of the GPS directory; they negate the coordinates computed
    * later.
    */
   public boolean latSouth;
   public boolean lonWest;
   public boolean hasLat;
   public boolean hasLon;
   /**
    * Once true, write ignores every further chunk and bytesConsumed stops advancing.
    */
   public boolean finished;
   public int xmpOffset;
   public boolean hasXmp;
   public boolean xmpParsed;
   public final OutputSink outputSink;

   public ImageMetadataParser(OutputSink outputSink, StateListener metadataListener) {
      this.latSouth = false;
      this.lonWest = false;
      this.outputSink = outputSink;
      this.metadataListener = metadataListener;
      this.bytes4 = new byte[4];
      this.buffer4 = ByteBuffer.wrap(bytes4);
      this.bytes2 = new byte[2];
      this.buffer2 = ByteBuffer.wrap(bytes2);
      // -1 marks the thumbnail position and length as unknown until a directory supplies them.
      this.thumbOffset = -1;
      this.thumbLength = -1;
      this.hasThumbOffset = false;
      this.hasThumbLength = false;
      this.subIfdFound = false;
      this.subIfdParsed = false;
      this.bytesConsumed = 0;
      this.byteOrder = ByteOrder.BIG_ENDIAN;
      this.byteOrderKnown = false;
      this.ifdBuffer0 = new SegmentBuffer((byte)0);
      this.subIfdBuffer = new SegmentBuffer((byte)0);
      this.gpsIfdBuffer = new SegmentBuffer((byte)0);
      this.ifdBuffer1 = new SegmentBuffer((byte)0);
      this.latBuffer = new SegmentBuffer((byte)0);
      this.lonBuffer = new SegmentBuffer((byte)0);
      this.shutterBuffer = new SegmentBuffer((byte)0);
      this.apertureBuffer = new SegmentBuffer((byte)0);
      this.isoBuffer = new SegmentBuffer((byte)0);
      this.focalBuffer = new SegmentBuffer((byte)0);
      this.xmpBuffer = new SegmentBuffer((byte)0);
      this.metadata = new ImageMetadata();
      this.finished = false;
   }

   @Override
   public final void write(int kind, long start, long end, byte[] chunk, int offset, int length) {
      // Empty chunks are skipped entirely, so they neither move pending offsets nor count toward
      // bytesConsumed.
      if(!this.finished && length != 0) {
         // limit marks the end of this chunk's bytes in the array; every append below reads up to
         // it.
         int limit = offset + length;
         // Every chunk is offered to all buffers before any is started in this call, so a buffer
         // started by an earlier chunk receives its continuation; buffers started below take the
         // rest of this chunk through their own append calls.
         this.ifdBuffer0.append(chunk, offset, limit);
         this.ifdBuffer1.append(chunk, offset, limit);
         this.subIfdBuffer.append(chunk, offset, limit);
         this.gpsIfdBuffer.append(chunk, offset, limit);
         this.latBuffer.append(chunk, offset, limit);
         this.lonBuffer.append(chunk, offset, limit);
         this.shutterBuffer.append(chunk, offset, limit);
         this.apertureBuffer.append(chunk, offset, limit);
         this.isoBuffer.append(chunk, offset, limit);
         this.focalBuffer.append(chunk, offset, limit);
         this.xmpBuffer.append(chunk, offset, limit);
         // the TIFF header starts with 'M' (big endian) or 'I' (little endian)
         if(!this.byteOrderKnown) {
            if(chunk[offset] == 77) {
               this.byteOrder = ByteOrder.BIG_ENDIAN;
            }

            if(chunk[offset] == 73) {
               this.byteOrder = ByteOrder.LITTLE_ENDIAN;
            }

            // Set even when neither letter matched, so the order is decided once from the first
            // non-empty chunk and never re-examined.
            this.byteOrderKnown = true;
         }

         // every IFD entry takes 12 bytes: tag, type, count and value
         if(!this.ifdBuffer0.complete && !this.ifdBuffer0.started && length >= 10) {
            // The entry count sits at byte 8 of the first chunk of at least 10 bytes and is read
            // unsigned; the entries follow from byte 10. Example: a count of 5 asks the buffer for
            // 60 bytes.
            this.ifdBuffer0.start(12 * (this.readShort(8 + offset, chunk) & 0xFFFF));
            this.ifdBuffer0.append(chunk, offset + 10, limit);
         }

         if(this.ifdBuffer0.complete && !this.ifd0Parsed) {
            // Tags are compared as signed shorts, so tag numbers above 32767 appear negative here.
            // Each matching tag records its value, and position-type values become chunk-relative
            // by subtracting bytesConsumed.
            for(int entry = 0; entry < ((byte[])this.ifdBuffer0.data).length; entry += 12) {
               short tag = this.readShort(entry, (byte[])this.ifdBuffer0.data);
               int value = this.readEntryValue(entry, (byte[])this.ifdBuffer0.data);
               if(tag == 330) {
                  this.exifOffset = value - this.bytesConsumed;
                  this.exifParsed = true;
               }

               if(tag == -30871) {
                  this.subIfdOffset = value - this.bytesConsumed;
                  this.subIfdFound = true;
               }

               if(tag == 274) {
                  this.metadata.orientation = value;
               }

               if(tag == 700) {
                  this.xmpOffset = value - this.bytesConsumed;
                  this.hasXmp = true;
               }

               if(tag == -30683) {
                  this.gpsOffset = value - this.bytesConsumed;
                  this.gpsFound = true;
               }

               if(tag == 513) {
                  this.thumbOffset = value - this.bytesConsumed;
                  this.hasThumbOffset = true;
               }

               if(tag == 514) {
                  // Tag 514 is a byte count, not a position, so it is stored without subtracting
                  // bytesConsumed.
                  this.thumbLength = value;
                  this.thumbLengthValue = value;
                  this.hasThumbLength = true;
               }
            }

            // Set after the scan so the directory is read only once; the stages below run in this
            // same call, so an offset found here is tried against this chunk right away.
            this.ifd0Parsed = true;
         }

         if(this.exifParsed && !this.ifdBuffer1.complete && !this.ifdBuffer1.started) {
            // A negative offset, or a count that starts in this chunk but whose two bytes don't
            // both fit, abandons the directory. An offset inside the chunk starts the buffer with
            // the entry count found there. Otherwise the offset shrinks by this chunk's length.
            // Example: offset 5000 with a 4096-byte chunk becomes 904 for the next chunk.
            if(this.exifOffset < 0 || this.exifOffset < length && this.exifOffset + 2 > length) {
               this.exifParsed = false;
            } else if(this.exifOffset < length) {
               this.ifdBuffer1.start(12 * (this.readShort(this.exifOffset + offset, chunk) & 0xFFFF));
               this.ifdBuffer1.append(chunk, offset + this.exifOffset + 2, limit);
            } else {
               this.exifOffset -= length;
            }
         }

         // Width and height come from tags 256 and 257; thumbnail tags here overwrite those taken
         // from the first directory, because this scan always runs after that one.
         if(this.ifdBuffer1.complete && !this.ifd1Parsed) {
            for(int entry = 0; entry < ((byte[])this.ifdBuffer1.data).length; entry += 12) {
               short tag = this.readShort(entry, (byte[])this.ifdBuffer1.data);
               int value = this.readEntryValue(entry, (byte[])this.ifdBuffer1.data);
               if(tag == 513) {
                  this.thumbOffset = value - this.bytesConsumed;
                  this.hasThumbOffset = true;
               }

               if(tag == 514) {
                  this.thumbLength = value;
                  this.thumbLengthValue = value;
                  this.hasThumbLength = true;
               }

               if(tag == 256) {
                  this.metadata.width = value;
                  this.ifd1Parsed = true;
               }

               if(tag == 257) {
                  this.metadata.height = value;
               }
            }

            this.ifd1Parsed = true;
         }

         if(this.subIfdFound && !this.subIfdBuffer.complete && !this.subIfdBuffer.started) {
            // Same three outcomes as for the directory above: abandon, start collecting, or shift
            // by this chunk's length.
            if(this.subIfdOffset < 0 || this.subIfdOffset < length && this.subIfdOffset + 2 > length) {
               this.subIfdFound = false;
            } else if(this.subIfdOffset < length) {
               this.subIfdBuffer.start(12 * (this.readShort(offset + this.subIfdOffset, chunk) & 0xFFFF));
               this.subIfdBuffer.append(chunk, offset + this.subIfdOffset + 2, limit);
            } else {
               this.subIfdOffset -= length;
            }
         }

         if(this.subIfdBuffer.complete && !this.subIfdParsed) {
            for(int entry = 0; entry < ((byte[])this.subIfdBuffer.data).length; entry += 12) {
               short tag = this.readShort(entry, (byte[])this.subIfdBuffer.data);
               int value = this.readEntryValue(entry, (byte[])this.subIfdBuffer.data);
               // Tag -30681 always overwrites iso; tag -30670 writes it only while the stored
               // value is below 50, so tag order within the directory decides which value wins.
               if(tag == -30681) {
                  this.metadata.iso = value;
               }

               if(tag == -30670 && this.metadata.iso < 50) {
                  this.metadata.iso = value;
               }

               // Each of these tags holds a stream offset to an 8-byte rational; only the position
               // is recorded here, and the value is read in a later stage.
               if(tag == -32102) {
                  this.hasAperture = true;
                  this.apertureOffset = value - this.bytesConsumed;
               }

               if(tag == -32099) {
                  this.hasShutter = true;
                  this.shutterOffset = value - this.bytesConsumed;
               }

               if(tag == -28156) {
                  this.hasIso = true;
                  this.isoOffset = value - this.bytesConsumed;
               }

               if(tag == -28150) {
                  this.hasFocal = true;
                  this.focalOffset = value - this.bytesConsumed;
               }

               // A tag 700 here overrides the position found in the first directory.
               if(tag == 700) {
                  this.xmpOffset = value - this.bytesConsumed;
                  this.hasXmp = true;
               }
            }

            this.subIfdParsed = true;
         }

         if(this.gpsFound && !this.gpsIfdBuffer.complete && !this.gpsIfdBuffer.started) {
            if(this.gpsOffset < 0 || this.gpsOffset < length && this.gpsOffset + 2 > length) {
               this.gpsFound = false;
            } else if(this.gpsOffset < length) {
               this.gpsIfdBuffer.start(12 * (this.readShort(offset + this.gpsOffset, chunk) & 0xFFFF));
               this.gpsIfdBuffer.append(chunk, offset + this.gpsOffset + 2, limit);
            } else {
               this.gpsOffset -= length;
            }
         }

         if(this.gpsIfdBuffer.complete && !this.gpsParsed) {
            for(int entry = 0; entry < ((byte[])this.gpsIfdBuffer.data).length; entry += 12) {
               short tag = this.readShort(entry, (byte[])this.gpsIfdBuffer.data);
               // GPS entries always read a 4-byte value, without the type check that
               // readEntryValue makes.
               int value = this.readInt(entry + 8, (byte[])this.gpsIfdBuffer.data);
               if(tag == 2) {
                  this.latOffset = value - this.bytesConsumed;
                  this.hasLat = true;
               }

               if(tag == 4) {
                  this.lonOffset = value - this.bytesConsumed;
                  this.hasLon = true;
               }

               // 'S' reference: southern latitude
               if(tag == 1 && ((byte[])this.gpsIfdBuffer.data)[entry + 8] == 83) {
                  this.latSouth = true;
               }

               // 'W' reference: western longitude
               if(tag == 3 && ((byte[])this.gpsIfdBuffer.data)[entry + 8] == 87) {
                  this.lonWest = true;
               }
            }

            this.gpsParsed = true;
         }

         // When all 8 bytes lie in this chunk they are divided at once; otherwise an 8-byte buffer
         // collects them from here on. The cast makes the division floating point: 1 over 250
         // gives 0.004, and a zero denominator gives an infinite or NaN value that is stored as it
         // is.
         if(this.hasAperture && !this.apertureBuffer.complete && !this.apertureBuffer.started && !this.apertureParsed) {
            if(this.apertureOffset < 0) {
               this.hasAperture = false;
            } else if(this.apertureOffset < length) {
               if(this.apertureOffset + 8 + offset < length) {
                  this.metadata.exposureTime = (double)this.readInt(offset + this.apertureOffset, chunk) / this.readInt(this.apertureOffset + 4 + offset, chunk);
                  this.apertureParsed = true;
               } else {
                  this.apertureBuffer.start(8);
                  this.apertureBuffer.append(chunk, offset + this.apertureOffset, limit);
               }
            } else {
               this.apertureOffset -= length;
            }
         }

         // Finishes the value once its buffer holds all 8 bytes, which may be several chunks
         // later.
         if(this.apertureBuffer.complete && !this.apertureParsed) {
            this.metadata.exposureTime = (double)this.readInt(0, (byte[])this.apertureBuffer.data) / this.readInt(4, (byte[])this.apertureBuffer.data);
            this.apertureParsed = true;
         }

         // Same pattern as the previous value; the result goes to exposureBias.
         if(this.hasIso && !this.isoBuffer.complete && !this.isoBuffer.started && !this.isoParsed) {
            if(this.isoOffset < 0) {
               this.hasIso = false;
            } else if(this.isoOffset < length) {
               if(this.isoOffset + 8 + offset < length) {
                  this.metadata.exposureBias = (double)this.readInt(offset + this.isoOffset, chunk) / this.readInt(this.isoOffset + 4 + offset, chunk);
                  this.isoParsed = true;
               } else {
                  this.isoBuffer.start(8);
                  this.isoBuffer.append(chunk, offset + this.isoOffset, limit);
               }
            } else {
               this.isoOffset -= length;
            }
         }

         if(this.isoBuffer.complete && !this.isoParsed) {
            this.metadata.exposureBias = (double)this.readInt(0, (byte[])this.isoBuffer.data) / this.readInt(4, (byte[])this.isoBuffer.data);
            this.isoParsed = true;
         }

         // Same pattern again; the result goes to fNumber.
         if(this.hasShutter && !this.shutterBuffer.complete && !this.shutterBuffer.started && !this.shutterParsed) {
            if(this.shutterOffset < 0) {
               this.hasShutter = false;
            } else if(this.shutterOffset < length) {
               if(this.shutterOffset + 8 + offset < length) {
                  this.metadata.fNumber = (double)this.readInt(offset + this.shutterOffset, chunk) / this.readInt(this.shutterOffset + 4 + offset, chunk);
                  this.shutterParsed = true;
               } else {
                  this.shutterBuffer.start(8);
                  this.shutterBuffer.append(chunk, offset + this.shutterOffset, limit);
               }
            } else {
               this.shutterOffset -= length;
            }
         }

         if(this.shutterBuffer.complete && !this.shutterParsed) {
            this.metadata.fNumber = (double)this.readInt(0, (byte[])this.shutterBuffer.data) / this.readInt(4, (byte[])this.shutterBuffer.data);
            this.shutterParsed = true;
         }

         // Same pattern again; the result goes to focalLength.
         if(this.hasFocal && !this.focalBuffer.complete && !this.focalBuffer.started && !this.focalParsed) {
            if(this.focalOffset < 0) {
               this.hasFocal = false;
            } else if(this.focalOffset < length) {
               if(this.focalOffset + 8 + offset < length) {
                  this.metadata.focalLength = (double)this.readInt(offset + this.focalOffset, chunk) / this.readInt(this.focalOffset + 4 + offset, chunk);
                  this.focalParsed = true;
               } else {
                  this.focalBuffer.start(8);
                  this.focalBuffer.append(chunk, offset + this.focalOffset, limit);
               }
            } else {
               this.focalOffset -= length;
            }
         }

         if(this.focalBuffer.complete && !this.focalParsed) {
            this.metadata.focalLength = (double)this.readInt(0, (byte[])this.focalBuffer.data) / this.readInt(4, (byte[])this.focalBuffer.data);
            this.focalParsed = true;
         }

         // coordinates are three rationals: degrees, minutes and seconds
         if(this.hasLat && (!this.latBuffer.complete && !this.latBuffer.started && !this.latParsed)) {
            // When all 24 bytes are in this chunk the three rationals are read at once; otherwise
            // a 24-byte buffer collects them.
            if(this.latOffset < 0) {
               this.hasLat = false;
            } else if(this.latOffset < length) {
               if(this.latOffset + 24 + offset < length) {
                  int degreesNum = this.readInt(offset + this.latOffset, chunk);
                  int degreesDen = this.readInt(this.latOffset + 4 + offset, chunk);
                  int minutesNum = this.readInt(this.latOffset + 8 + offset, chunk);
                  int minutesDen = this.readInt(this.latOffset + 12 + offset, chunk);
                  int secondsNum = this.readInt(this.latOffset + 16 + offset, chunk);
                  int secondsDen = this.readInt(this.latOffset + 20 + offset, chunk);
                  // The degree fraction is passed through two addScaled calls, one given the
                  // minutes with 60 and one given the seconds with 3600.
                  this.metadata.latitude = AnchorTypes.addScaled(secondsDen, 3600.0D, secondsNum, AnchorTypes.addScaled(minutesDen, 60.0D, minutesNum, (double)degreesNum / degreesDen));
                  // A NaN or infinite result is replaced by 0.0 and left unsigned. latSouth is
                  // already final here, because latOffset itself came from the fully scanned GPS
                  // directory.
                  if(!Double.isNaN(this.metadata.latitude) && !Double.isInfinite(this.metadata.latitude)) {
                     if(this.latSouth) {
                        this.metadata.latitude = -this.metadata.latitude;
                     }
                  } else {
                     this.metadata.latitude = 0.0D;
                  }

                  this.latParsed = true;
               } else {
                  this.latBuffer.start(24);
                  this.latBuffer.append(chunk, offset + this.latOffset, limit);
               }
            } else {
               this.latOffset -= length;
            }
         }

         // Buffered variant of the same computation, run once the 24 bytes are complete in this or
         // a later chunk.
         if(this.latBuffer.complete && !this.latParsed) {
            int degreesNum = this.readInt(0, (byte[])this.latBuffer.data);
            int degreesDen = this.readInt(4, (byte[])this.latBuffer.data);
            int minutesNum = this.readInt(8, (byte[])this.latBuffer.data);
            int minutesDen = this.readInt(12, (byte[])this.latBuffer.data);
            int secondsNum = this.readInt(16, (byte[])this.latBuffer.data);
            int secondsDen = this.readInt(20, (byte[])this.latBuffer.data);
            this.metadata.latitude = AnchorTypes.addScaled(secondsDen, 3600.0D, secondsNum, AnchorTypes.addScaled(minutesDen, 60.0D, minutesNum, (double)degreesNum / degreesDen));
            if(!Double.isNaN(this.metadata.latitude) && !Double.isInfinite(this.metadata.latitude)) {
               if(this.latSouth) {
                  this.metadata.latitude = -this.metadata.latitude;
               }
            } else {
               this.metadata.latitude = 0.0D;
            }

            this.latParsed = true;
         }

         // Longitude follows the latitude steps, with the west reference deciding the sign.
         if(this.hasLon && (!this.lonBuffer.complete && !this.lonBuffer.started && !this.lonParsed)) {
            if(this.lonOffset < 0) {
               this.hasLon = false;
            } else if(this.lonOffset < length) {
               if(this.lonOffset + 24 + offset < length) {
                  int degreesNum = this.readInt(offset + this.lonOffset, chunk);
                  int degreesDen = this.readInt(this.lonOffset + 4 + offset, chunk);
                  int minutesNum = this.readInt(this.lonOffset + 8 + offset, chunk);
                  int minutesDen = this.readInt(this.lonOffset + 12 + offset, chunk);
                  int secondsNum = this.readInt(this.lonOffset + 16 + offset, chunk);
                  int secondsDen = this.readInt(this.lonOffset + 20 + offset, chunk);
                  this.metadata.longitude = AnchorTypes.addScaled(secondsDen, 3600.0D, secondsNum, AnchorTypes.addScaled(minutesDen, 60.0D, minutesNum, (double)degreesNum / degreesDen));
                  if(!Double.isNaN(this.metadata.longitude) && !Double.isInfinite(this.metadata.longitude)) {
                     if(this.lonWest) {
                        this.metadata.longitude = -this.metadata.longitude;
                     }
                  } else {
                     this.metadata.longitude = 0.0D;
                  }

                  this.lonParsed = true;
               } else {
                  this.lonBuffer.start(24);
                  this.lonBuffer.append(chunk, offset + this.lonOffset, limit);
               }
            } else {
               this.lonOffset -= length;
            }
         }

         if(this.lonBuffer.complete && !this.lonParsed) {
            int degreesNum = this.readInt(0, (byte[])this.lonBuffer.data);
            int degreesDen = this.readInt(4, (byte[])this.lonBuffer.data);
            int minutesNum = this.readInt(8, (byte[])this.lonBuffer.data);
            int minutesDen = this.readInt(12, (byte[])this.lonBuffer.data);
            int secondsNum = this.readInt(16, (byte[])this.lonBuffer.data);
            int secondsDen = this.readInt(20, (byte[])this.lonBuffer.data);
            this.metadata.longitude = AnchorTypes.addScaled(secondsDen, 3600.0D, secondsNum, AnchorTypes.addScaled(minutesDen, 60.0D, minutesNum, (double)degreesNum / degreesDen));
            if(!Double.isNaN(this.metadata.longitude) && !Double.isInfinite(this.metadata.longitude)) {
               if(this.lonWest) {
                  this.metadata.longitude = -this.metadata.longitude;
               }
            } else {
               this.metadata.longitude = 0.0D;
            }

            this.lonParsed = true;
         }

         // The XMP block is read as a fixed 512-byte window from its start, however long the
         // packet is.
         if(this.hasXmp && (!this.xmpBuffer.complete && !this.xmpBuffer.started && !this.xmpParsed)) {
            if(this.xmpOffset < 0) {
               this.hasXmp = false;
            } else if(this.xmpOffset < length) {
               this.xmpBuffer.start(512);
               this.xmpBuffer.append(chunk, offset + this.xmpOffset, limit);
            } else {
               this.xmpOffset -= length;
            }
         }

         if(this.xmpBuffer.complete && !this.xmpParsed) {
            // Decoded with the platform default charset; only the rating is taken from it.
            String xmp = new String((byte[])this.xmpBuffer.data);
            int ratingIndex = xmp.indexOf("<xmp:Rating>");
            // An index of 0, or a tag with no character after it, leaves rating untouched.
            // Example: text ending in <xmp:Rating>4 gives 4.
            if(ratingIndex > 0 && ratingIndex + 12 < xmp.length()) {
               // single digit right after the 12-character opening tag
               this.metadata.rating = xmp.charAt(ratingIndex + 12) - 48;
            }

            this.xmpParsed = true;
         }

         // Runs only once both position and length are known, whichever directory supplied them.
         if(this.hasThumbOffset && this.hasThumbLength) {
            // Negative values clear both flags, so the thumbnail is not copied unless a later
            // directory sets them again.
            if(this.thumbOffset < 0 || this.thumbLength < 0) {
               this.hasThumbOffset = false;
               this.hasThumbLength = false;
            } else if(length < this.thumbOffset) {
               // The thumbnail starts beyond this chunk, so only its position moves.
               this.thumbOffset -= length;
            } else {
               // The lengths are equal only before any thumbnail byte has been copied, so the
               // listener is told once, at the first chunk holding thumbnail data, with whatever
               // metadata has been gathered by then.
               if(this.thumbLength == this.thumbLengthValue) {
                  this.metadataListener.onStateChanged(this.metadata, 1616, 1080);
               }

               // The remainder fits in this chunk: copy it, close the sink, notify removal and
               // stop. Example: in a 4096-byte chunk with the thumbnail at 1000 and 2000 bytes
               // left, 3096 is at least 2000, so bytes 1000 to 2999 are written.
               if(length - this.thumbOffset >= this.thumbLength) {
                  try {
                     this.outputSink.write(chunk, this.thumbOffset + offset, this.thumbLength);
                     this.outputSink.close();
                     this.metadataListener.onStateRemoved(this.metadata);
                  } catch (IOException e) {
                     e.printStackTrace();
                  }

                  // finished is set even when writing failed, and returning here leaves this chunk
                  // out of bytesConsumed.
                  this.finished = true;
                  return;
               }

               try {
                  // Partial copy of everything from the thumbnail start to the chunk end. Example:
                  // 5000 bytes left at 1000 in a 4096-byte chunk writes 3096 and leaves 1904,
                  // copied from position 0 of the next chunk.
                  this.outputSink.write(chunk, this.thumbOffset + offset, length - this.thumbOffset);
               } catch (IOException e) {
                  e.printStackTrace();
               }

               this.thumbLength -= length - this.thumbOffset;
               this.thumbOffset = 0;
            }
         }

         // Counted only after every stage, so offsets converted during this call were measured
         // from this chunk's own start.
         this.bytesConsumed += length;
      }
   }

   /**
    * Copies four bytes into the scratch array, rewinds because the previous getInt left the
    * position at 4, and decodes them in the detected order. Example: bytes 00 00 01 00 give 256
    * big endian and 65536 little endian. position must leave 4 bytes in source or arraycopy
    * throws.
    */
   public final int readInt(int position, byte[] source) {
      System.arraycopy(source, position, this.bytes4, 0, 4);
      ((Buffer)this.buffer4).rewind();
      return this.buffer4.order(this.byteOrder).getInt();
   }

   /**
    * Returns a signed value; callers mask it with 0xFFFF for counts and compare tags above 32767
    * as negative numbers.
    */
   public final short readShort(int position, byte[] source) {
      System.arraycopy(source, position, this.bytes2, 0, 2);
      ((Buffer)this.buffer2).rewind();
      return this.buffer2.order(this.byteOrder).getShort();
   }

   /**
    * Entries whose type field is 3 keep a 2-byte value in the first half of the value field, read
    * unsigned; any other type reads all four bytes as a signed int.
    */
   private int readEntryValue(int entry, byte[] source) {
      if(this.readShort(entry + 2, source) == 3) {
         return this.readShort(entry + 8, source) & 0xFFFF;
      }

      return this.readInt(entry + 8, source);
   }

   @Override
   public final int getOffset() {
      return this.bytesConsumed;
   }

   @Override
   public final boolean isFinished() {
      return this.finished;
   }
}
