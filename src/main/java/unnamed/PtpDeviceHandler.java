/*
 * Drives a camera over a DeviceCommandChannel, using vendor command codes when
 * session.supportsFeature reports them and the ProtocolHandler defaults otherwise. listItems pages
 * through the content list for each cached storage ID and fills contentInfos and contentTtls,
 * which fetchWrapped and getExtras read later, so listing must run before those lookups return
 * anything. Property writes send a one- or two-element parameter array, chosen by
 * DeviceState.usesPairedParams. Flags carry state between calls: sendPending from setFlags to
 * flush, retryPending from readEntries to queryIfEnabled, and lastPollTime paces the heartbeat
 * that readEntries appends.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class PtpDeviceHandler implements ProtocolHandler {
    public final CameraSession2 listener;
    public final CameraDownloadManager session;
    /**
     * One packet instance, appended to the event list by readEntries each time the heartbeat
     * interval has passed; the same object is reused every time.
     */
    public final ControlPacket heartbeat = new ControlPacket(6, (byte) 0x10);

    /**
     * Filled only while empty, by readIntList or listItems, with 1<<24 and/or 2<<24; listItems
     * shifts each right by 24 to get the storage number it sends.
     */
    public final ArrayList storageIds;  // cached storage IDs
    /**
     * Maps each composite content ID built in listItems to the content type read from its entry;
     * cleared at the start of every listItems call and returned as is by getExtras.
     */
    public final HashMap contentTtls;
    /**
     * Maps the same composite IDs to FileInfo objects for fetchWrapped; cleared together with
     * contentTtls.
     */
    public final HashMap contentInfos;
    /**
     * When true, setFlags writes the alive value to property -11670 even if live view was not
     * requested.
     */
    public final boolean keepAlive;
    /**
     * Set after setFlags writes 256 to property -12219; flush then writes 2 to that property and
     * clears the flag, so the second write follows only a first.
     */
    public boolean sendPending;
    /**
     * Time of the last heartbeat, in milliseconds.
     */
    public long lastPollTime;
    /**
     * Set by readEntries from a matching -15820 event; the next queryIfEnabled consumes it to run
     * one retrying request.
     */
    public boolean retryPending;


    public PtpDeviceHandler(CameraSession2 listener, CameraDownloadManager session, boolean keepAlive) {
        this.storageIds = new ArrayList();
        this.sendPending = false;
        // Set back by the full 15000 ms interval so the first readEntries call already appends the
        // heartbeat.
        this.lastPollTime = System.currentTimeMillis() - 15000L;
        this.retryPending = false;
        this.listener = listener;
        this.session = session;
        this.keepAlive = keepAlive;
        this.contentTtls = new HashMap();
        this.contentInfos = new HashMap();
    }

    @Override
    public HashMap getExtras() {
        return this.contentTtls;
    }

    @Override
    public void close(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Without this feature nothing is sent.
        if (!this.session.supportsFeature((short) -28087)) {
            return;
        }
        Date now = new Date();

        TimeZone zone = TimeZone.getDefault();

        boolean dst = zone.inDaylightTime(now);

        // getRawOffset is in milliseconds and leaves out daylight saving, which travels separately
        // as dst; e.g. -18000000 ms gives -300 minutes, so sign is "-", hours 5 and mins 0.
        int offsetMin = (zone.getRawOffset() / 60) / 1000;
        String sign = offsetMin >= 0 ? "+" : "-";
        int hours = Math.abs(offsetMin) / 60;
        int mins = Math.abs(offsetMin) % 60;


        String tzOffset = String.format("", new Object[]{sign, hours, mins});


        SimpleDateFormat formatter = new SimpleDateFormat("", Locale.getDefault());
        formatter.setTimeZone(zone);
        String localTime = formatter.format(now);

        // Local time, offset and daylight flag go together as one payload with no command
        // parameters.
        TimeZoneInfo request = new TimeZoneInfo(localTime, tzOffset, dst);
        channel.sendWithReply((short) -28087, (int[]) null, request);
    }

    @Override
    public void applyAttribute(DeviceCommandChannel channel, int eventCode, TaggedHolder holder) {}

    @Override
    public void writeArray(DeviceCommandChannel channel, short code, int[] params) {}

    @Override
    public List readIntList(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // The device is queried only while the cache is empty; later calls return the cached field
        // itself with no command sent.
        if (this.storageIds.isEmpty()) {
            this.session.reportError("getStorageIDs", "");

            int[] params = new int[] {0, 1};
            DeviceState ps = this.session.ptpDevice;
            // Devices using paired parameters get {0, 1}; others get no parameters.
            int[] isLive = (ps != null && ps.usesPairedParams()) ? params : null;


            CameraErrorCodes res = channel.execute(-1, (short) -28151, isLive);
            int off = res.indexOf(0, new byte[0]);
            int id;
            // A byte of 1 seven bytes past the found offset adds 1<<24 (16777216); the second
            // check adds 2<<24 (33554432).
            if (off >= 0 && res.getByte(off + 7) == 1) {
                id = 16777216;
                this.storageIds.add(id);
            }
            off = res.indexOf(0, new byte[0]);
            if (off >= 0 && res.getByte(off + 7) == 1) {
                id = 33554432;
                this.storageIds.add(id);
            }
        }
        return this.storageIds;
    }

    @Override
    public ArrayList listItems(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ArrayList all = new ArrayList();
        // Both maps are cleared first, so items from an earlier listing do not survive, even when
        // the feature check below returns an empty list.
        this.contentInfos.clear();
        this.contentTtls.clear();
        if (!this.session.supportsFeature((short) -28100)) {
            this.session.reportError("GetContentInfoList_not_supported", "");
            return all;
        }
        int ofs;
        CameraErrorCodes res;
        int[] params = new int[] {0, 1};
        DeviceState ps = this.session.ptpDevice;
        int[] isLive = (ps != null && ps.usesPairedParams()) ? params : null;

        // This query runs on every call, but its result fills storageIds only when the cache is
        // empty.
        res = channel.execute(-1, (short) -28151, isLive);
        if (this.storageIds.isEmpty()) {
            ofs = res.indexOf(0, new byte[0]);
            int id;
            if (ofs >= 0 && res.getByte(ofs + 7) == 1) {
                id = 16777216;
                this.storageIds.add(id);
            }
            ofs = res.indexOf(0, new byte[0]);
            if (ofs >= 0 && res.getByte(ofs + 7) == 1) {
                id = 33554432;
                this.storageIds.add(id);
            }
        }
        for (int sindex = 0; sindex < this.storageIds.size(); ++sindex) {
            // Stored IDs are multiples of 1<<24, so the shift gives the storage number, e.g.
            // 33554432 >> 24 = 2.
            int sid = ((Integer) this.storageIds.get(sindex)) >> 24;
            this.session.reportError("GetContentInfoList", "" + sid);

            // curCrd is the position to request next and prevCrd the one just requested; starting
            // them apart makes the first request use position 0.
            long curCrd = 0L;
            long prevCrd = -1L;
            int gc;
            do {
                // step past the previous request position when no newer entry was seen
                if (curCrd == prevCrd) {
                    curCrd += 1L;
                }
                prevCrd = curCrd;

                try {
                    // The 64-bit position is sent as low and high 32-bit halves, followed by page
                    // size 100 and the storage number; an ErrorCodeException ends paging for this
                    // storage only, and the outer loop moves to the next one.
                    res = channel.execute(-1, (short) -28100, new int[] {(int) prevCrd, (int) (prevCrd >> 32), 100, sid, 0});
                } catch (ErrorCodeException e) {
                    break;
                }


                // A reply of 148 bytes or fewer counts as an empty page and ends the loop, because
                // gc becomes 0.
                if (148 < res.length()) {
                    // The value at 140 is folded into every content ID of this page, and the entry
                    // count is at 144; entries start at 148.
                    int rv2 = res.getInt(140);
                    gc = res.getInt(144);
                    curCrd = prevCrd;
                    ofs = 148;

                    // Reads at most gc entries and stops once fewer than 81 bytes remain after the
                    // current offset.
                    for (int i = 0; i < gc && ofs + 80 < res.length(); ++i) {
                        res.getInt(ofs);
                        int objectId = res.getInt(ofs + 4);
                        res.getInt(ofs + 8);
                        res.getInt(ofs + 12);
                        res.getInt(ofs + 16);
                        res.getInt(ofs + 20);
                        res.getInt(ofs + 24);

                        long modTime = res.getLong(ofs + 28);
                        // The next page starts at the largest value seen on this one; e.g. a full
                        // page whose largest value is 5000 makes the next request start at 5000.
                        curCrd = Math.max(curCrd, modTime);

                        long time2 = res.getLong(ofs + 36);
                        Date expires = new Date(time2);

                        res.getLong(ofs + 44);

                        long time3 = res.getLong(ofs + 52);
                        Date modified = new Date(time3);

                        int contentType = res.getInt(ofs + 60);
                        boolean protect = res.getInt(ofs + 64) != 0;
                        // The fixed entry header is 72 bytes; next comes a length-prefixed block,
                        // skipped by its own length, then the count of contained records.
                        ofs += 72;

                        // e.g. a length of 12 stored at offset 220 puts the count at 220 + 4 + 12
                        // = 236.
                        int nameEnd = res.getInt(ofs) + 4 + ofs;
                        int containedCount = res.getInt(nameEnd);
                        ofs = nameEnd + 4;

                        for (int j = 0; j < containedCount && j < res.length(); ++j) {
                            int sid2 = res.getValue(ofs, 2);
                            // e.g. objectId 0x123, rv2 1 and sid2 2 give 0x123 | 0x10000000 |
                            // 0x02000000 = 0x12000123; this value keys both maps and is what
                            // listItems returns.
                            int cid = objectId | (rv2 << 28) | (sid2 << 24);
                            int nameLength = res.getInt(ofs + 4);
                            ofs += 8;

                            String name = res.getString(ofs);
                            // pos comes from the declared name length, not from the parsed string;
                            // only the text after the last '/' is kept, and a name without '/' is
                            // kept whole.
                            int pos = ofs + nameLength;
                            String filename = name.substring(name.lastIndexOf('/') + 1);

                            short format = res.getShort(pos);
                            long thumbSize = res.getLong(pos + 4);

                            boolean hasResize = res.getInt(pos + 44) != 0;
                            int next = pos + 48;
                            int resizedW;
                            int resizedH;
                            // Three optional blocks follow in order, each announced by a nonzero
                            // int flag: a resize block whose dimensions come first, an image-size
                            // block whose dimensions replace them, and a further block that is
                            // skipped.
                            if (hasResize) {
                                resizedW = res.getInt(next);
                                resizedH = res.getInt(pos + 52);
                                // With the resize block present, the next flag sits at pos+56
                                // instead of pos+48.
                                pos += 56;
                                next = pos;
                            } else {
                                resizedW = 0;
                                resizedH = 0;
                            }

                            boolean hasImgW = res.getInt(next) != 0;
                            int after = next + 4;
                            if (hasImgW) {
                                resizedW = res.getInt(next + 24);
                                resizedH = res.getInt(next + 28);
                                // A present image-size block spans 80 bytes from its flag; when
                                // absent, only the 4-byte flag is skipped.
                                after = next + 80;
                            }

                            boolean hasOther = res.getInt(after) != 0;
                            ofs = after + 4;
                            if (hasOther) {
                                after += 20;
                                // A present trailing block moves ofs 20 bytes past its flag,
                                // otherwise 4, ready for the next record.
                                ofs = after;
                            }

                            this.contentTtls.put(cid, contentType);
                            all.add(cid);

                            Integer key = cid;
                            // FileInfo gets sid2 | rv2<<24 as its storage value, e.g. sid2 2 and
                            // rv2 1 give 0x01000002, and the entry's modTime as its date.
                            FileInfo oi = new FileInfo(sid2 | (rv2 << 24), format, protect, thumbSize, filename, new Date(modTime), resizedW, resizedH);
                            this.contentInfos.put(key, oi);
                        }
                    }
                } else {
                    curCrd = prevCrd;
                    gc = 0;
                }
            } while (gc == 100);
        }
        return all;
    }

    @Override
    public void setFlags(DeviceCommandChannel channel, boolean liveViewEnabled, boolean shouldAutoFocus) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Property -11670 gets 2 when keepAlive or live view is on, else 1.
        boolean isAlive = this.keepAlive || liveViewEnabled;
        DeviceState ctx = this.session.ptpDevice;
        if (ctx != null) {
            try {
                // Each write happens only if the device listed the property; any exception from
                // these writes is caught and dropped, so the live-view step below still runs.
                if (((HashSet) ctx.propertyCodes).contains((short) -11670)) {
                    final ShootingOption DE_LOCK_SETTING = ShootingOption.LiveViewStatus_Disabled;
                    this.writeByte(channel, (short) -11670, isAlive ? (byte) 2 : (byte) 1);
                }
                if (shouldAutoFocus && ((HashSet) ctx.propertyCodes).contains((short) -12219)) {
                    this.writeInt(channel, (short) -12219, 256);
                    this.sendPending = true;
                }
            } catch (Exception e) {
            }
        }

        // With -11501 supported and the device ready, live view is switched on and status checked
        // at once; otherwise a LiveViewTask with 0 is passed to postToMain.
        if (ctx != null && ctx.supports((short) -11501) && ctx.ready) {
            this.setLiveViewEnabled(true);
            this.listener.checkStatus();
        } else {
            this.session.postToMain(new LiveViewTask(this, (byte) 0));
        }
    }

    @Override
    public ByteConsumer createResult(OutputSink sink, StateListener stateListener, short commandId) {
        // commandId is ignored; every result is parsed by an ImageMetadataParser.
        return new ImageMetadataParser(sink, stateListener);
    }

    @Override
    public ObjectInfo fetchWrapped(DeviceCommandChannel channel, int objectHandle) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Handle -16383 goes to the default lookup; any other handle is answered only from
        // contentInfos, which gives null for IDs the last listItems call did not see.
        if (objectHandle == -16383) {
            return ProtocolHandler.super.fetchWrapped(channel, objectHandle);
        } else {
            return (ObjectInfo) this.contentInfos.get(objectHandle);
        }
    }

    @Override
    public void writeLongClamped(DeviceCommandChannel channel, int objectHandle, long offset, int size, Callback output) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Without -28099, the default transfer is used only if feature 4123 exists; with neither,
        // the call returns without sending anything.
        if (!this.session.supportsFeature((short) -28099)) {
            if (this.session.supportsFeature((short) 4123)) {
                ProtocolHandler.super.writeLongClamped(channel, objectHandle, offset, size, output);
            }
        } else {
            // Only the low 24 bits of the handle are sent, plus the storage ID from the session's
            // object info, or 16777217 ((1<<24)|1) when none is known.
            int maskedHandle = objectHandle & 16777215;
            ObjectInfo etag = this.session.getObjectInfo(objectHandle);
            int storageCode = etag != null ? etag.getStorageId() : 16777217;

            // e.g. an offset of 0x100000010 becomes low 16 and high 1.
            int lowerHalfOffset = (int) offset;
            int upperHalfOffset = (int) (offset >> 32);
            int[] params = new int[] {maskedHandle, storageCode, lowerHalfOffset, upperHalfOffset, size};
            // Nothing is sent on a closed connection; the channel is initialized lazily, and the
            // data request passes -1 as its last argument where writeRangeClamped passes 15000.
            if (((Capability) channel.connection).isConnected()) {
                if (!channel.initialized) {
                    channel.ensureInit();
                }
                ((Capability) channel.connection).receiveData(output, (short) -28099, channel.nextSequence(), params, -1);
            }
        }
    }

    @Override
    public void flush(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        DeviceState ps = this.session.ptpDevice;
        // The 256 written by setFlags is followed by a 2 only if that first write happened; the
        // flag is cleared so this runs once.
        if (this.sendPending && ps != null && ((HashSet) ps.propertyCodes).contains((short) -12219)) {
            this.writeInt(channel, (short) -12219, 2);
            this.sendPending = false;
        }

        // Unlike setFlags, this path does not check ctx.ready; without -11501 it posts a
        // LiveViewTask with 1.
        boolean lackStatusRequest = ps != null && ps.supports((short) -11501);
        if (lackStatusRequest) {
            this.setLiveViewEnabled(false);
            this.listener.checkStatus();
        } else {
            this.session.postToMain(new LiveViewTask(this, (byte) 1));
        }
    }

    public final void setLiveViewEnabled(boolean enabled) {
        int[] olpcParams;
        // The request goes through session.postSetProperty, not a channel, carrying -11501 alone
        // or paired with 0 according to usesPairedParams; the SetLiveViewOp carries the enabled
        // value.
        olpcParams = new int[]{-11501};
        int[] params = new int[] {-11501, 0};

        DeviceState ps = this.session.ptpDevice;
        int[] isLive = (ps == null || !ps.usesPairedParams()) ? olpcParams : params;
        this.session.postSetProperty((short) -28153, isLive, new SetLiveViewOp((byte) 3, enabled), null);
    }

    @Override
    public void sendParam(DeviceCommandChannel channel, int objectHandle) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Without -28080, the default runs only if 4107 is supported.
        if (!this.session.supportsFeature((short) -28080)) {
            if (this.session.supportsFeature((short) 4107)) {
                ProtocolHandler.super.sendParam(channel, objectHandle);
            }

        } else {
            int maskedId = objectHandle & 0xFFFFFF;
            int storageCode = 16777217;
            ObjectInfo logtag = this.session.getObjectInfo(objectHandle);
            if (logtag != null) {
                storageCode = logtag.getStorageId();
            }

            // Only the top byte of the storage ID is sent, e.g. the default 16777217 >> 24 = 1,
            // after the low 24 bits of the handle, via executeUnchecked.
            int storage = storageCode >> 24;
            int[] params = new int[] {maskedId, storage};
            channel.executeUnchecked(-1, (short) -28080, params);
        }
    }

    @Override
    public void writeRangeClamped(DeviceCommandChannel channel, int objectHandle, int offset, int size, Callback output) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        if (this.session.supportsFeature((short) -28099)) {
            int maskedHandle = objectHandle & 0xFFFFFF;
            ObjectInfo info = this.session.getObjectInfo(objectHandle);
            int storageCode = info != null ? info.getStorageId() : 16777217;

            // The offset is a 32-bit int here, so the high half is always sent as 0.
            int[] params = new int[] {maskedHandle, storageCode, offset, 0, size};
            if (((Capability) channel.connection).isConnected()) {
                if (!channel.initialized) {
                    channel.ensureInit();
                }
                ((Capability) channel.connection).receiveData(output, (short) -28099, channel.nextSequence(), params, 15000);
            }
        } else if (this.session.supportsFeature((short) 4123)) {
            ProtocolHandler.super.writeRangeClamped(channel, objectHandle, offset, size, output);
        }
    }

    @Override
    public void writeInt(DeviceCommandChannel channel, short propId, int value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        IntValueTask add = new IntValueTask(value, (byte) 1);
        // Masking turns the negative short into its unsigned 16-bit code, e.g. (short)-11670
        // becomes 53866; paired-parameter devices get an extra trailing 0.
        int[] params = new int[] {propId & '\uffff', 0};
        DeviceState ps = this.session.ptpDevice;
        int[] isLive = (ps == null || !ps.usesPairedParams()) ? new int[] {propId & '\uffff'} : params;

        channel.sendWithReply((short) -28155, isLive, add);
    }

    @Override
    public void writeString(DeviceCommandChannel channel, short propId, String value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        channel.setString(propId, value);
    }

    @Override
    public void writeShort(DeviceCommandChannel channel, short propId, short value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ShortCommandTask add = new ShortCommandTask(value, (byte) 1);
        // Same parameter layout as writeInt, with a short payload.
        int[] params = new int[] {propId & '\uffff', 0};

        DeviceState ps = this.session.ptpDevice;
        int[] isLive = (ps == null || !ps.usesPairedParams()) ? new int[] {propId & '\uffff'} : params;
        channel.sendWithReply((short) -28155, isLive, add);
    }

    @Override
    public void writeByte(DeviceCommandChannel channel, short propId, byte value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        SetBytePropertyOp bndl = new SetBytePropertyOp(value, (byte) 1);
        // Same parameter layout as writeInt, with a byte payload.
        int[] params = new int[] {propId & '\uffff', 0};

        DeviceState ps = this.session.ptpDevice;
        int[] isLive = (ps == null || !ps.usesPairedParams()) ? new int[] {propId & '\uffff'} : params;
        channel.sendWithReply((short) -28155, isLive, bndl);
    }

    @Override
    public CameraErrorCodes queryIfEnabled(DeviceCommandChannel channel, int objectHandle, int paramVal) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // With neither -28098 nor 4123 supported, the method returns null instead of throwing.
        if (!this.session.supportsFeature((short) -28098)) {
            if (this.session.supportsFeature((short) 4123)) {
                return ProtocolHandler.super.queryIfEnabled(channel, objectHandle, paramVal);
            } else {
                return null;
            }
        }
        int maskedHandle = objectHandle & 0xFFFFFF;
        ObjectInfo evtag = this.session.getObjectInfo(objectHandle);

        int storageCode = evtag != null ? evtag.getStorageId() : 16777217;

        // A pending retry is used once: the request with 25000 is repeated while it fails with
        // code 8221, a success returns its result, and any other failure falls through to the
        // normal request below.
        if (this.retryPending) {
            this.retryPending = false;
            while (true) {
                int[] params = new int[] {maskedHandle, storageCode, 1};
                try {
                    return channel.execute(25000, (short) -28098, params);
                } catch (ErrorCodeException e) {
                    if (e.code == 8221) {
                        continue;
                    }
                } catch (Exception e) {
                }
                break;
            }
        }
        int[] params = new int[] {maskedHandle, storageCode, 1};
        return channel.execute(15000, (short) -28098, params);
    }

    @Override
    public List readEntries(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ArrayList events = new ArrayList();
        Capability conn = (Capability) channel.connection;
        CameraErrorCodes evt = null;
        if (conn.isConnected()) {
            if (!channel.initialized) {
                channel.ensureInit();
            }
            evt = conn.pollEvent(25);
        }

        // Events are drained until pollEvent returns null or the connection closes; the first poll
        // passes 25 and later ones pass 50.
        while (evt != null) {
            short commandId = (short) evt.getShort(0);
            int objectHandle;
            // A -15820 event longer than 14 bytes whose int at offset 10 is 1 sets retryPending;
            // every event, this one included, is still returned.
            if (commandId == -15820) {
                if (evt.length() > 14) {
                    objectHandle = evt.getInt(10);
                    if (objectHandle == 1) {
                        this.retryPending = true;
                    }
                }
            }
            events.add(evt);
            if (((Capability) channel.connection).isConnected()) {
                if (!channel.initialized) {
                    channel.ensureInit();
                }
                evt = ((Capability) channel.connection).pollEvent(50);
            } else {
                evt = null;
            }
        }
        // The heartbeat is appended after the device events, at most once per 15000 ms.
        if (System.currentTimeMillis() - this.lastPollTime >= 15000L) {
            ControlPacket packet = this.heartbeat;
            events.add(packet);
            this.lastPollTime = System.currentTimeMillis();
        }
        return events;
    }

    @Override
    public int sizeOf(CameraErrorCodes data) {
        // The size is taken from the short at offset 0.
        return data.getShort(0);
    }

    @Override
    public CameraErrorCodes readResponse(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        if (this.session.supportsFeature((short) -28088)) {

            CameraErrorCodes reply = channel.execute(-1, (short) -28088, null);
            // Replies of 28 bytes or fewer are ignored; otherwise the strings at 4 and 22 and the
            // flag byte at 28 go to an EventTask, the string from 22 placed before the one from 4.
            if (reply.length() > 28) {
                String first = reply.getString(4);
                String second = reply.getString(22);

                boolean flag = reply.getByte(28) != 0;
                this.session.postToMain(new EventTask(this, flag, second, first));
            }
        }

        // Always returns null; the parsed values reach callers only through the posted task.
        return null;
    }

    @Override
    public byte[] readBytes(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        Payload request = (Payload) channel.buffer;
        if (!((Capability) channel.connection).isConnected()) {
            return null;
        }
        if (!channel.initialized) {
            channel.ensureInit();
        }
        // The shared buffer's data is cleared before the request so an earlier result is not
        // returned, and cleared again afterwards so the buffer keeps no reference to the returned
        // array.
        request.data = null;
        request.dataOffset = 0;
        channel.requestWithCallback(-16382, request);
        byte[] result = request.data;
        request.data = null;

        return result;
    }
}
