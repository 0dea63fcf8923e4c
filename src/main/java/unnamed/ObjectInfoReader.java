/*
 * Lists a camera's stored objects and sends device property and command traffic over a
 * DeviceCommandChannel, or, when built with the second constructor, fills the two product lists of
 * the purchase screen. Listing runs from listItems through readIntList into recursive
 * loadObjectTree calls. Those calls fill a handle-keyed metadata map and a handle-to-status map
 * that fetchWrapped and getExtras read later. onStart clears the metadata map so that the next
 * listing parses every entry again. handleResult decodes a flag-driven event record and posts each
 * value it finds to the main thread.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.ralrovik.cameraconnectcast.PurchaseActivity;

import java.lang.annotation.Annotation;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Each constructor stores different kinds of objects in the same fields, and each method casts
 * them to the kinds one constructor stores. A method therefore works only on an instance built by
 * the matching constructor: object listing or the purchase screen.
 */
public class ObjectInfoReader implements ProtocolHandler, RefreshCallback {
    /**
     * Listing role: a formatter that writes times in UTC. Purchase role: the list view for
     * standard products.
     */
    public final Object writer;
    /**
     * Listing role: a map from object handle to parsed metadata. Purchase role: the view made
     * visible when the yearly list has entries.
     */
    public Object objects;
    /**
     * Listing role: the list filled by readIntList and returned again on later calls (starts
     * null). Purchase role: the PurchaseCallbacks that hold the activity reference.
     */
    public Object handles;
    /**
     * Listing role: a map from object handle to a status between 0 and 5, filled by the status
     * listing. Purchase role: the product details map keyed by product id.
     */
    public final Object cache;
    /**
     * Listing role: a formatter with the same pattern in the default time zone. Purchase role: the
     * list view for yearly products.
     */
    public final Object context;
    /**
     * Listing role: the CameraDownloadManager used for feature checks and posting. Purchase role:
     * the view made visible when the standard list has entries.
     */
    public final Object device;
    /**
     * Listing role: picks the readBlock mode and the value setFlags sends. Purchase role: picks
     * which product ids are offered.
     */
    public boolean compact;

    public ObjectInfoReader(CameraDownloadManager device, boolean compact) {
        handles = null;
        this.device = device;
        this.compact = compact;
        this.cache = new HashMap();
        this.objects = new HashMap();

        // The writer is set to UTC and the context formatter keeps the default zone; the pair is
        // what lets loadObjectTree move a timestamp between zones.
        this.writer = new SimpleDateFormat("yyyyMMdd'T'HHmmss.S", Locale.getDefault());
        ((DateFormat) this.writer).setTimeZone(TimeZone.getTimeZone("UTC"));
        this.context = new SimpleDateFormat("yyyyMMdd'T'HHmmss.S", Locale.getDefault());
    }

    /**
     * Lists the children of parentHandle on storageId and appends every supported file handle to
     * result, recursing into entries of type 12289. Any exception during the request makes it
     * return and leave result unchanged, so one failed folder does not stop sibling folders listed
     * by the caller.
     */
    public void loadObjectTree(CameraDownloadManager manager, DeviceCommandChannel channel, int storageId, int parentHandle, ArrayList result) {
        HashMap objectCache = (HashMap) this.objects;
        CameraErrorCodes.describe(parentHandle);
        boolean hasGetHandles = false;

        CameraErrorCodes response = null;
        try {
            // The request code depends on whether the device reports support for the extended
            // listing; both requests send the same three parameters.
            hasGetHandles = manager.supportsFeature((short) -28294);
            if (hasGetHandles) {
                if (!channel.initialized) channel.ensureInit();
                response = channel.exchange((short) -28294, channel.nextSequence(), new int[]{storageId, parentHandle, 0x00200000}, 1000);
            } else {
                if (!channel.initialized) channel.ensureInit();
                response = channel.exchange((short) -28301, channel.nextSequence(), new int[]{storageId, parentHandle, 0x00200000}, 1000);
            }
        } catch (Exception e) {
            return;
        }
        if (response == null) {
            return;
        }

        boolean foundObject = false;

        // Payload layout: a count at offset 0, then entries from offset 4. Each bounds check stops
        // parsing rather than reading past the data.
        if (response.length() > 4) {
            int count = response.readInt(0);
            int pos = 4;
            for (int i = 0; i < count; i++) {
                if (response.length() < pos + 4) {
                    break;
                }
                // Entries of the extended listing have a fixed header size
                int entrySize = hasGetHandles ? 0x2c : response.readInt(pos);
                // With the fixed size of 44 bytes, an extended entry shorter than its header ends
                // the loop.
                if (response.length() < pos + entrySize) {
                    break;
                }
                int objectHandle = response.readInt(pos + 4);
                int size = response.readInt(pos + 8);
                short objectType = (short)response.readShort(pos + 12);
                String filename = "";
                boolean isText = false;
                Date modified = null;
                long storageRawSize = 0L;

                // Metadata is parsed only for handles not already in the map; cached handles keep
                // an empty filename and a null date.
                boolean isNew = !objectCache.containsKey(objectHandle);
                if (isNew) {
                    if (hasGetHandles) {
                        isText = response.readInt(pos + 0x14) == 0x21;
                        storageRawSize = response.readUnsigned(pos + 0x18, 4);
                        long epoch = response.readUnsigned(pos + 0x28, 4);
                        modified = new Date(epoch * 1000L);

                        int nameOffset = pos + 0x2c;
                        filename = response.readWideString(nameOffset);
                    } else {
                        isText = response.readByte(pos + 0x14) == 0x21;
                        storageRawSize = response.readUnsigned(pos + 0x18, 4);
                        int nameOffset = pos + 0x28;
                        filename = response.readFixedString(nameOffset);

                        // The timestamp follows the name terminator
                        int sepPos = response.indexOf(nameOffset, new byte[]{0, 0, 0, 0});
                        // Without a four-zero terminator after the name the timestamp cannot be
                        // found, so the whole listing stops here, not just this entry.
                        if (sepPos == -1) {
                            break;
                        }
                        int timestampPos = sepPos + 4;

                        long epoch = response.readUnsigned(timestampPos, 4);

                        modified = new Date(epoch * 1000L);
                    }

                    // Reinterpret the UTC time stamp as local time
                    String formatted = ((SimpleDateFormat) this.writer).format(modified);
                    // The same wall-clock digits are read back in the local zone. For example,
                    // 12:00 UTC parsed in a zone two hours ahead gives the instant 10:00 UTC. A
                    // parse failure keeps the UTC value.
                    try {
                        modified = ((SimpleDateFormat) this.context).parse(formatted);
                    } catch (Exception ignored) {
                    }
                }

                // This handle becomes the parent for a recursive listing on the same storage; its
                // children go into the same result list.
                if (objectType == 12289) {
                    loadObjectTree(manager, channel, storageId, objectHandle, result);
                } else if (manager.isSupportedFile(objectType, filename)) {
                    result.add(objectHandle);

                    if (isNew) {
                        objectCache.put(objectHandle, new FileInfo(size, storageRawSize, filename, modified, objectType, isText));
                    }

                    foundObject = true;
                }

                // Extended entries are located by searching for the byte pattern after the fixed
                // header, because trailing name data has no length field. The last entry skips the
                // search and advances by the header size.
                if (hasGetHandles && i < count - 1) {
                    pos = response.indexOf(pos + entrySize, new byte[]{(byte) 0xac, 0, 0, 0});
                    if (pos == -1) {
                        break;
                    }
                } else {
                    pos += entrySize;
                }
            }
        }

        CameraErrorCodes sizesResponse;
        try {
            // The status listing runs only when this folder produced at least one supported file
            // and the device reports the feature.
            if (!foundObject || !manager.supportsFeature((short) -28363)) {
                return;
            }

            if (!channel.initialized) channel.ensureInit();
            sizesResponse = channel.exchange((short) -28363, channel.nextSequence(), new int[]{storageId, parentHandle, 0x00000003, 0x00200000}, -1);
        } catch (Exception e) {
            return;
        }

        if (sizesResponse != null && sizesResponse.length() > 4) {
            int count = sizesResponse.readInt(0);
            int pos = 4;
            for (int i = 0; i < count; i++) {
                if (sizesResponse.length() < pos + 4) {
                    break;
                }
                int entrySize = sizesResponse.readInt(pos);
                if (sizesResponse.length() < pos + entrySize) {
                    break;
                }
                int objectHandle = sizesResponse.readInt(pos + 4);
                int deviceStatus = sizesResponse.readInt(pos + 20);

                // Values outside 0 to 5 are ignored, so any earlier status stays in the map for
                // that handle.
                if (deviceStatus >= 0 && deviceStatus <= 5) {
                    ((HashMap)this.cache).put(objectHandle, deviceStatus);
                }
                pos += entrySize;
            }
        }
    }

    @Override
    public List readIntList(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ArrayList handles = (ArrayList) this.handles;
        if (handles == null) {
            handles = new ArrayList();
            if (!channel.initialized) channel.ensureInit();
            CameraErrorCodes response = channel.exchange((short) -28415, channel.nextSequence(), new int[0], -1);
            if (response != null && response.length() >= 4) {
                int count = response.readInt(0);
                // The count in the header is capped by the number of whole ints present. For
                // example, a length of 13 allows (13-4)/4 = 2 values even if the count says 5.
                int available = (response.length() - 4) / 4;
                for (int i = 0; i < count && i < available; i++) {
                    int handle = response.readInt(4 + i * 4);
                    handles.add(handle);
                }
            }
            this.handles = handles;

            // One follow-up request is sent for each value, in list order, after the list is
            // cached.
            for (Object o1 : handles) {
                int handle = (int) o1;
                if (!channel.initialized) channel.ensureInit();
                CameraErrorCodes response2 = channel.exchange((short) -28414, channel.nextSequence(), new int[]{handle,}, -1);

                System.out.println(response2);
            }

        }
        return (ArrayList) this.handles;
    }

    public boolean isSupported(SerialDescriptor d) {
        return false;
    }

    @Override
    public void applyAttribute(DeviceCommandChannel channel, int arg1, TaggedHolder arg2) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Passes the attribute id and holder straight to the channel.
        channel.sendWithCallback(arg1, arg2);
    }

    @Override
    public void writeLongClamped(DeviceCommandChannel channel, int handle, long offset, int length, Callback callback) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        boolean hasGetRange = ((CameraDownloadManager) this.device).supportsFeature((short) -28300);
        if (hasGetRange) {
            int clamped = Math.min(length, this.getMaxChunkSize());
            if (!((Capability) channel.connection).isConnected()) return;
            if (!channel.initialized) channel.ensureInit();
            // The 64-bit offset is sent as low and high 32-bit words
            ((Capability) channel.connection).receiveData(callback, (short) -28300, channel.nextSequence(), new int[]{handle, (int)(offset % 0x100000000L), clamped, 0, (int)(offset / 0x100000000L)}, -1);
        } else {
            ProtocolHandler.super.writeLongClamped(channel, handle, offset, length, callback);
        }
    }

    public boolean supportsBatch() {
        return true;
    }

    @Override
    public void flush(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ShootingOption isoMode = ShootingOption.Iso_Auto;
        channel.sendTimed(0, (short) -11856);
    }

    @Override
    public CameraErrorCodes readValue(DeviceCommandChannel channel, short arg1) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        channel.sendShort(arg1);
        return null;
    }

    @Override
    public ArrayList listItems(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        CameraDownloadManager manager = (CameraDownloadManager) this.device;
        ArrayList result = null;
        boolean isComplete = false;
        if (supportsBatch()) {
            result = channel.readList();
        }
        if (result == null || result.isEmpty()) {
            List api2Response = readIntList(channel);
            ArrayList handles = new ArrayList();
            // Each storage value is listed from parent -1 into one shared list, so handles from
            // all storages come back together.
            for (int arrayLength = api2Response.size(), i = 0; i < arrayLength; i++) {
                int handle = (int) api2Response.get(i);
                loadObjectTree(manager, channel, handle, -1, handles);
            }
            result = handles;
            isComplete = true;
        }
        if (isComplete) return result;
        ArrayList files = result == null ? new ArrayList() : result;
        loadObjectTree(manager, channel, -1, -1, files);
        return files;
    }

    @Override
    public void writeArray(DeviceCommandChannel channel, short arg1, int[] arg2) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // A disconnected link returns silently without sending anything.
        if (!((Capability) channel.connection).isConnected()) return;
        if (!channel.initialized) channel.ensureInit();
        ((Capability) channel.connection).sendData(new PtpCommandPacket(8 + arg2.length * 4, arg1, arg2), (short) -28400, channel.nextSequence(), null, -1);
    }

    @Override
    public ObjectInfo fetchWrapped(DeviceCommandChannel channel, int handle) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        CameraDownloadManager manager = (CameraDownloadManager) this.device;
        ObjectInfo entry = (ObjectInfo) ((HashMap) this.objects).get(handle);
        if (entry != null) {
            return entry;
        }

        boolean hasObjectInfoEx = manager.supportsFeature((short) -28413);
        if (hasObjectInfoEx) {
            Capability connection = (Capability) channel.connection;
            if (!connection.isConnected()) {
                return null;
            }

            if (!channel.initialized) {
                channel.ensureInit();
            }

            CameraErrorCodes infoResponse = channel.exchange((short) -28413, channel.nextSequence(), new int[]{handle}, -1);
            if (infoResponse == null) {
                return null;
            }

            CameraErrorCodes holder = new CameraErrorCodes(infoResponse.data);
            CameraErrorCodes sizeResponse = null;

            // The listing request is added only when the 4-byte size at offset 8 is zero, the
            // format at offset 4 is a video format and the device reports the listing feature. The
            // parent handle comes from offset 0 of the reply.
            if (holder.readLong(8, 4) == 0L && CameraDownloadManager.isVideoFormat(holder.readShort(4)) && manager.supportsFeature((short) -28301)) {
                manager.reportError("getObjectInfoEx64", "");

                int parentHandle = holder.readInt(0);
                if (!channel.initialized) channel.ensureInit();
                sizeResponse = channel.exchange((short) -28301, channel.nextSequence(), new int[]{parentHandle, handle, 2097152}, 1000);
                if (sizeResponse != null) sizeResponse.toString();
            }

            // The wrapper holds both replies; sizeResponse stays null when the extra request was
            // skipped.
            return new Holder(holder, sizeResponse);
        }
        return ProtocolHandler.super.fetchWrapped(channel, handle);
    }

    @Override
    public void close(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Date current = new Date();
        boolean inDst = TimeZone.getDefault().inDaylightTime(current);
        try {
            channel.sendTimed(inDst ? 1 : 0, (short) -11906);
        } catch (Exception ignored) {
        }
        channel.sendTimed((int)(current.getTime() / 1000L), (short) -11908);
    }

    @Override
    public void onUpdate(DeviceCommandChannel channel, int arg1, int arg2) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        if (!channel.initialized) channel.ensureInit();
        CameraErrorCodes response = channel.exchange((short) -28363, channel.nextSequence(), new int[]{arg1, arg2, 0x00000003, 0x00200000}, -1);

        if (response != null && response.length() > 4) {
            int count = response.readInt(0);
            int pos = 4;
            for (int i = 0; i < count; i++) {
                if (response.length() < pos + 4) {
                    break;
                }
                int entrySize = response.readInt(pos);
                if (response.length() < pos + entrySize) {
                    break;
                }
                int objectHandle = response.readInt(pos + 4);
                int deviceStatus = response.readInt(pos + 20);

                if (deviceStatus >= 0 && deviceStatus <= 5) {
                    ((HashMap)this.cache).put(objectHandle, deviceStatus);
                }
                pos += entrySize;
            }
        }
    }

    @Override
    public void writeInt(DeviceCommandChannel channel, short arg1, int arg2) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // The channel takes the value first and the code second, the reverse of this method's
        // parameters.
        channel.sendTimed(arg2, arg1);
    }

    @Override
    public void refresh() {
        PurchaseActivity activity = (PurchaseActivity) ((PurchaseCallbacks) this.handles).activityRef;
        activity.handler.post(new RefreshTask(this, (byte) 1));
        activity.retryLoading();
    }

    @Override
    public void setFlags(DeviceCommandChannel channel, boolean arg1, boolean arg2) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ShootingOption isoMode = ShootingOption.Iso_Auto;
        // Sends 0x2 when compact is set or arg1 is true, and 0x8 otherwise.
        boolean useHalfStep = compact || arg1;
        channel.sendTimed(useHalfStep ? 0x2 : 0x8, (short) -11856);
    }

    @Override
    public ByteConsumer createResult(OutputSink arg0, StateListener arg1, short resultType) {
        if (resultType == -20221) {
            ExifMetadataParser parser = new ExifMetadataParser();
            parser.position = 0;
            parser.output = arg0;
            parser.listener = arg1;
            parser.metadata = new ImageMetadata();
            parser.finished = false;
            parser.ifd0Section = new SegmentBuffer((byte) 0);
            parser.exifIfdParsed = false;
            parser.exifSection = new SegmentBuffer((byte) 0);
            parser.gpsIfdParsed = false;
            parser.gpsSection = new SegmentBuffer((byte) 0);
            parser.gpsLatSection = new SegmentBuffer((byte) 0);
            parser.gpsLonSection = new SegmentBuffer((byte) 0);
            parser.fNumberSection = new SegmentBuffer((byte) 0);
            parser.exposureTimeSection = new SegmentBuffer((byte) 0);
            parser.exposureBiasSection = new SegmentBuffer((byte) 0);
            parser.focalLengthSection = new SegmentBuffer((byte) 0);
            parser.xmpSection = new SegmentBuffer((byte) 0);
            parser.scratchInt = new byte[4];
            // Each ByteBuffer wraps its scratch array, so bytes written into the array are read
            // back through the buffer without copying.
            parser.intBuffer = ByteBuffer.wrap(parser.scratchInt);
            parser.scratchShort = new byte[2];
            parser.shortBuffer = ByteBuffer.wrap(parser.scratchShort);
            return parser;
        }
        if (resultType == -20216) {
            MetadataParser parser = new MetadataParser();
            parser.output = arg0;
            parser.callback = arg1;
            parser.metadata = new ImageMetadata();
            parser.finished = false;
            parser.firstBox = new SegmentBuffer((byte) 0);
            parser.exifBox = new SegmentBuffer((byte) 0);
            parser.sampleTableBox = new SegmentBuffer((byte) 0);
            parser.xmpBox = new SegmentBuffer((byte) 0);
            parser.exifStarted = false;
            parser.exifParsed = false;
            parser.bytesConsumed = 0;
            parser.chunkOffsetsFound = false;
            parser.scratchBytes = new byte[4];
            parser.intBuffer = ByteBuffer.wrap(parser.scratchBytes);
            parser.shortScratch = new byte[2];
            parser.shortBuffer = ByteBuffer.wrap(parser.shortScratch);
            return parser;
        }
        return null;
    }

    @Override
    public HashMap getExtras() {
        return (HashMap) this.cache;
    }

    @Override
    public void showProducts(ArrayList products) {
        ListView lvYearProducts = (ListView) this.context;
        ListView lvProProducts = (ListView) this.writer;
        HashMap skuDetails = (HashMap) this.cache;
        PurchaseCallbacks outer = (PurchaseCallbacks) this.handles;
        PurchaseActivity activity = (PurchaseActivity) outer.activityRef;

        if (products == null) {
            int defaultFlags = PurchaseActivity.DEFAULT_FLAGS;
            activity.retryLoading();
            return;
        }

        for (Iterator it = products.iterator(); it.hasNext(); ) {
            ProductItem item = (ProductItem) it.next();
            skuDetails.put(item.productId, item);
        }

        ArrayList yearly = new ArrayList();
        ArrayList standard = new ArrayList();

        // When hasProSku is set, neither list gets entries, both adapters are empty and no view is
        // made visible.
        if (!activity.castApp.hasProSku) {
            if (activity.castApp.hasLiteSku) {
                // With the lite flag set, entries are offered only in compact mode.
                if (compact) {
                    if (skuDetails.get("ccc_upgrade") != null) {
                        standard.add(new FlaggedValue((ProductItem) skuDetails.get("ccc_upgrade"), true));
                    }
                    if (skuDetails.get("ccc_1year") != null) {
                        yearly.add(new FlaggedValue((ProductItem) skuDetails.get("ccc_1year"), true));
                    }
                }
            } else if (compact) {
                // In compact mode without the lite flag, each entry is skipped when hasUpgradeSku
                // is set or its details are missing.
                if (!activity.castApp.hasUpgradeSku && skuDetails.get("ccc_pro") != null) {
                    standard.add(new FlaggedValue((ProductItem) skuDetails.get("ccc_pro"), true));
                }
                if (!activity.castApp.hasUpgradeSku && skuDetails.get("ccc_1year") != null) {
                    yearly.add(new FlaggedValue((ProductItem) skuDetails.get("ccc_1year"), true));
                }
            } else {
                if (skuDetails.get("ccc_lite") != null) {
                    standard.add(new FlaggedValue((ProductItem) skuDetails.get("ccc_lite"), true));
                }
                // In non-compact mode this entry is added with flag false and no null check, after
                // the optional entry with flag true.
                standard.add(new FlaggedValue((ProductItem) skuDetails.get("ccc_pro"), false));
            }
        }

        ProductAdapter proProductAdapter = new ProductAdapter(activity, activity, standard);
        lvProProducts.setAdapter(proProductAdapter);
        ProductAdapter yearProductAdapter = new ProductAdapter(activity, activity, yearly);
        lvYearProducts.setAdapter(yearProductAdapter);

        // Heights are set after the adapters are attached, because the helper measures the
        // adapters' children.
        PurchaseActivity.setListViewHeightBasedOnChildren(lvProProducts);
        PurchaseActivity.setListViewHeightBasedOnChildren(lvYearProducts);

        if (!standard.isEmpty()) {
            ((View) this.device).setVisibility(View.VISIBLE);
        }

        if (!yearly.isEmpty()) {
            ((View) this.objects).setVisibility(View.VISIBLE);
        }

        // A refresh task tagged 0 is posted once the lists are in place; refresh uses tag 1.
        activity.handler.post(new RefreshTask(this, (byte) 0));
    }

    @Override
    public void writeString(DeviceCommandChannel channel, short arg1, String arg2) {
    }

    @Override
    public void writeShort(DeviceCommandChannel channel, short arg1, short arg2) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        channel.sendTimed(arg2, arg1);
    }

    @Override
    public void writeByte(DeviceCommandChannel channel, short arg1, byte arg2) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // The byte is widened with sign extension, so (byte) 0xFF is sent as -1.
        channel.sendTimed((int) arg2, arg1);
    }

    @Override
    public List readEntries(DeviceCommandChannel channel)
            throws ErrorCodeException, CameraIoException, CameraRuntimeException {

        if (!((Capability) channel.connection).isConnected()) return Collections.emptyList();
        if (!channel.initialized) channel.ensureInit();

        CameraErrorCodes response = channel.exchange(
                (short) -28394, channel.nextSequence(),
                new int[]{0, 0, 0}, -1);
        if (response == null || response.length() < 4) return Collections.emptyList();

        byte[] data = response.data;
        int limit = response.length();

        // Count the length-prefixed blocks first to size the list
        int count = 0;
        int offset = 0;
        while (offset + 4 <= limit) {
            int objLen = response.readInt(offset);
            if (objLen <= 0 || objLen > limit - offset) break;
            count++;
            offset += objLen;
        }

        ArrayList<CameraErrorCodes> objects = new ArrayList<>(count);
        offset = 0;
        while (offset + 4 <= limit) {
            int objLen = response.readInt(offset);
            if (objLen <= 0 || objLen > limit - offset) break;
            objects.add(new CameraErrorCodes(data, offset, objLen));
            offset += objLen;
        }

        return objects;
    }

    @Override
    public int sizeOf(CameraErrorCodes block) {
        // Reads the int at offset 4 of a block returned by readEntries.
        return block.readInt(4);
    }

    @Override
    public CameraErrorCodes readResponse(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Sends the code used for the time value in close; callers get null.
        channel.sendShort((short) -11908);
        return null;
    }

    @Override
    public void handleResult(CameraErrorCodes response) {
        CameraDownloadManager manager = (CameraDownloadManager) this.device;
        int mode = response.readInt(0xc);
        boolean hasStatus = (mode & 0x2) != 0;
        boolean hasWb = (mode & 0x4) != 0;
        boolean hasIso = (mode & 0x8) != 0;
        boolean hasFocus = (mode & 0x40) != 0;
        int cursor;
        int focusStatus = 0;
        int wb = 0;
        int iso = 0;
        int status = 0;
        if (hasStatus) {
            status = response.readBits(21, 1);
            cursor = 22;
            if (response.length() > 22 && response.readByte(22) == 0) {
                cursor = 23;
            }
        } else {
            // Without the status section, the next section starts at offset 16.
            cursor = 16;
        }
        if (hasWb) {
            if (response.readByte(cursor) == 0) {
                wb = response.readBits(cursor + 5, 1);
                cursor += 6;
            } else {
                wb = response.readBits(cursor + 4, 1);
                cursor += 5;
            }
        }
        if (hasIso) {
            int marker = response.readInt(cursor);
            // With either marker, a reply that ends right after the marker is read one byte
            // earlier so the read stays in range.
            if (marker == 0x010100 || marker == 0x010200) {
                if (response.length() > cursor + 4) {
                    iso = response.readBits(cursor + 4, 1);
                    cursor += 5;
                } else {
                    iso = response.readBits(cursor + 3, 1);
                    cursor += 4;
                }
            } else {
                iso = response.readBits(cursor + 3, 1);
                cursor += 4;
            }
        }
        if (hasFocus) {
            if (response.readByte(cursor) == 0) {
                focusStatus = response.readBits(cursor + 3, 1);
            } else {
                focusStatus = response.readBits(cursor + 2, 1);
            }
        }
        // Values are posted in the order white balance, status, ISO, focus, with tags 0 to 3, not
        // in the order they were decoded.
        if (hasWb) {
            manager.postToMain(new ValueUpdateTask(this, wb, (byte)0));
        }
        if (hasStatus) {
            manager.postToMain(new ValueUpdateTask(this, status, (byte)1));
        }
        if (hasIso) {
            manager.postToMain(new ValueUpdateTask(this, iso, (byte)2));
        }
        if (hasFocus) {
            manager.postToMain(new ValueUpdateTask(this, focusStatus, (byte)3));
        }
    }

    @Override
    public byte[] readBytes(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Read mode 0 is used when compact is set, and 1 otherwise.
        return channel.readBlock(this.compact ? 0 : 1);
    }

    @Override
    public void onStart(DeviceCommandChannel channel) {
        ((HashMap) this.objects).clear();
    }

    /**
     * Builds the purchase role. The fields that hold formatters and maps in the listing role hold
     * views, the details map and the callbacks here, and the methods above cast them to those
     * types.
     */
    public ObjectInfoReader(PurchaseCallbacks callbacks, HashMap skuDetails, boolean compact, ListView lvProProducts, ListView lvYearProducts, View btnStandard, View btnYearly) {
        this.cache = skuDetails;
        this.compact = compact;
        this.writer = lvProProducts;
        this.context = lvYearProducts;
        this.device = btnStandard;
        this.objects = btnYearly;
        this.handles = callbacks;
    }
}
