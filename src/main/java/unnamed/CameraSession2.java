/*
 * Runs one camera session over an open command link and turns what the camera reports into tasks
 * posted to the host manager. connect or loadDeviceInfo reads what the camera says about itself,
 * picks a ProtocolHandler for it in createCameraDriver and stores it in driver. Most interface
 * methods then hand the shared DeviceCommandChannel to that handler, and do nothing or return null
 * while driver is still unset. checkStatus polls the handler for event packets, decodes each by
 * its code, and posts results through the host. It also keeps the date formatters and the set of
 * already posted object keys between calls.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Fields are typed Object and cast in each method, and the same field plays different roles in
 * different methods. For example, providers holds the UTC SimpleDateFormat that checkStatus uses.
 * Each method must only run on an instance whose fields were set up for that role.
 */
public final class CameraSession2 implements RemoteDeviceInterface {
    /**
     * Passed to createCameraDriver whenever a handler is chosen, and handed to the handlers that
     * take it.
     */
    public boolean allowLegacy;
    /**
     * Starts false and is set after parseEvents reports its first unknown data type, so later
     * unknown types are not reported again.
     */
    public boolean scanEnabled;
    /**
     * The link that isReady, connect, loadDeviceInfo and disconnect check before doing anything.
     */
    public Object connection;
    /**
     * The DeviceCommandChannel every handler call and direct command goes through; it is built
     * once in the constructor on top of the link.
     */
    public Object device;
    /**
     * Null until connect or loadDeviceInfo selects a handler; most wrapper methods check it, but
     * openChannel, getCount, readAll and the packet-sending methods cast and call it directly.
     */
    public Object driver;
    /**
     * The CameraDownloadManager that receives posted tasks, error reports, property values and
     * session shutdown requests.
     */
    public Object host;
    public Object providers;
    /**
     * Formatter with the default time zone; checkStatus parses the UTC-formatted text with it.
     */
    public Object dateParser;
    /**
     * Keys of objects already posted by the lookup at the end of checkStatus. The shown code only
     * adds to it, so an object is posted once per session.
     */
    public Object seenKeys;

    /**
     * A PTP session over an open link: the transaction layer on top of it (session id 1), the
     * manager as host, and the formatters that turn the device's UTC times into local ones.
     * legacy lets createCameraDriver pick the older drivers.
     */
    public CameraSession2(CameraDownloadManager host, Capability connection, boolean legacy) {
        this.host = host;
        this.connection = connection;
        this.device = new DeviceCommandChannel(connection, 1);
        this.allowLegacy = legacy;
        // The UTC zone makes format() print the device's seconds as the camera's own clock digits.
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss.S", Locale.getDefault());
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        this.providers = utc;
        // No zone is set here, so parsing reads those same digits as local time.
        this.dateParser = new SimpleDateFormat("yyyyMMdd'T'HHmmss.S", Locale.getDefault());
        this.seenKeys = new HashSet<Integer>();
    }

    /**
     * Returns null without a handler; otherwise the handler fetches the object for handle i
     * through the channel and the host.
     */
    @Override
    public ObjectInfo getTrack(int i) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        return driver != null ? driver.attachView((DeviceCommandChannel) this.device, (CameraDownloadManager) this.host, i) : null;
    }

    /**
     * Goes straight to the channel without the handler, so it works even before a handler is
     * chosen.
     */
    @Override
    public void setKeyMapping(int i, short s, int[] iArr) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ((DeviceCommandChannel) this.device).executeUnchecked(i, s, iArr);
    }

    /**
     * Null without a handler, which callers must tell apart from an empty list.
     */
    @Override
    public List listDevices() throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        return driver == null ? null : driver.listItems((DeviceCommandChannel) this.device);
    }

    /**
     * Does nothing unless the link is still connected, so a dropped link is never closed twice
     * here.
     */
    @Override
    public void disconnect() {
        DeviceCommandChannel ptpSession = (DeviceCommandChannel) this.device;
        if (((Capability) ptpSession.connection).isConnected()) {
            try {
                // The closing command is only sent for a session that was opened. Its
                // ErrorCodeException is ignored so that the state reset and close still happen.
                // The command uses the next sequence number and a 1500 timeout.
                if (ptpSession.initialized) {
                    try {
                        ((Capability) ptpSession.connection).sendCommand((short) 4099, ptpSession.nextSequence(), null, 1500);
                    } catch (ErrorCodeException ignored) {
                    }
                    // Resetting the flag and the sequence lets a later open start from zero. Any
                    // other exception skips this reset, but the finally block still closes the
                    // link.
                    ptpSession.initialized = false;
                    ptpSession.sequence = 0;
                }
            } catch (Exception unused) {
            } finally {
                ((Capability) ptpSession.connection).close();
            }
        }
    }

    /**
     * Without a handler this is a no-op, not an error.
     */
    @Override
    public void startSession() throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        if (driver != null) {
            driver.flush((DeviceCommandChannel) this.device);
        }
    }


    /**
     * Like startSession, this is silent without a handler.
     */
    @Override
    public void clearSession() throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        if (driver != null) {
            driver.onStart((DeviceCommandChannel) this.device);
        }
    }

    /**
     * Null both when no handler exists and when the handler returns nothing.
     */
    @Override
    public CameraErrorCodes getDescriptor() throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        return driver == null ? null : driver.readResponse((DeviceCommandChannel) this.device);
    }

    /**
     * Builds the handler from a session-backed camera info, then interleaves status polls with the
     * setup calls: poll, setFlags(false, false), poll, startSession, poll. Only then does it post
     * the device info task. Events that arrive during setup are drained before the host sees the
     * device info. Returns at once when the link is missing or closed.
     */
    public void connect(boolean z, ErrorSink errorSink, boolean retry) {
        CameraDownloadManager host = (CameraDownloadManager) this.host;
        Capability deviceConnection = (Capability) this.connection;
        if (deviceConnection != null && deviceConnection.isConnected()) {
            try {
                SessionCameraInfo cameraInfo = new SessionCameraInfo(this, (byte) 27);
                // The handler must be stored before the calls below, because each of them returns
                // early or does nothing while driver is null.
                this.driver = createCameraDriver(cameraInfo, this.allowLegacy);
                checkStatus();
                setFlags(false, false);
                checkStatus();
                startSession();
                checkStatus();
                host.postToMain(new DeviceInfoTask(this, cameraInfo, errorSink, (byte) 17));
            } catch (OutOfMemoryError | CameraIoException | CameraRuntimeException e) {
                host.reportError("Exception", "devinfo:" + e.getMessage());
                e.printStackTrace();
                // A retry waits 500 ms and calls again with the flag flipped and retry false, so
                // there are at most two attempts. The return keeps the failed attempt from also
                // closing the session.
                if (retry) {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException ignored) {
                    }
                    connect(!z, errorSink, false);
                    return;
                }
                host.closeSession(true);
            } catch (ErrorCodeException e) {
                // A device error code does not close the session; the code is posted to the main
                // thread instead.
                host.postToMain(new DispatchTask2(this, e.code));
            }
        }
    }

    /**
     * Applies attribute i from the holder through the handler; silent without a handler.
     */
    public void sendRequest(int i, TaggedHolder taggedHolder) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        if (driver != null) {
            driver.applyAttribute((DeviceCommandChannel) this.device, i, taggedHolder);
        }
    }

    // parse property descriptor records and dispatch by data type
    public void parseEvents(CameraErrorCodes pkt) {
        // Records are packed one after another with no length prefix. Each record's size comes
        // from its data type and form flag, so one wrong size misreads every record after it.
        CameraDownloadManager host = (CameraDownloadManager) this.host;
        if (pkt == null) return;
        // The record count is the int at offset 0; records start at offset 8.
        int rem = pkt.readInt(0);
        int pos = 8;
        for (int idx = 0; idx < rem; idx++) {
            short code = pkt.readShort(pos);
            short type = pkt.readShort(pos + 2);
            pkt.readByte(pos + 4);
            // A nonzero byte here is the only thing that lets a non-string record reach the host
            // further down.
            int gidFlag = pkt.readByte(pos + 5);
            boolean hasGid = gidFlag != 0;
            boolean isStr = false;
            boolean isWide = false;
            int recLen = 4;
            // Data types map to value widths: 1 and 2 take one byte, 3 and 4 take two, 5 and 6
            // take four, and 7 and 8 take eight bytes read as longs. -1 marks a string record.
            switch (type) {
                case -1:
                    isStr = true;
                    break;
                case 1:
                case 2:
                    recLen = 1;
                    break;
                case 3:
                case 4:
                    recLen = 2;
                    break;
                case 5:
                case 6:
                    recLen = 4;
                    break;
                case 7:
                case 8:
                    isWide = true;
                    recLen = 8;
                    break;
                default:
                    // Up to 100 remaining bytes are hex-dumped for the report. For example, with
                    // 30 bytes left after pos, all 30 are dumped.
                    int sz = Math.max(0, Math.min(100, pkt.end - pkt.start - pos));
                    if (sz > 0 && !this.scanEnabled) {
                        byte[] b = pkt.readBytes(pos, sz);
                        host.reportError("unknown_datatype", CameraErrorCodes.formatBytes(b, 0, b != null ? b.length : 0));
                        this.scanEnabled = true;
                    }
                    // Returns instead of skipping the record, because its length is unknown. Every
                    // record after an unknown type is dropped.
                    return;
            }
            // Skips the 6-byte header: code, type and two flag bytes.
            pos += 6;
            int pos1;
            int label = -1;
            long label64 = -1;
            String repr;
            // String records hold two strings, each a one-byte character count followed by two
            // bytes per character. For example, a count of 3 advances 1 + 6 = 7 bytes. Only the
            // second string is passed to setChoiceList.
            if (isStr) {
                int a = pkt.readSized(pos, 1);
                repr = pkt.readString(pos);
                pos1 = pos + (1 + 2 * a);
                a = pkt.readSized(pos1, 1);
                String adj = pkt.readString(pos1);
                pos = pos1 + (1 + 2 * a);
                host.setChoiceList(code, adj, null);
            } else if (!isWide) {
                // Numeric records hold a default and then a current value, each recLen wide. Only
                // the second one is kept in label or label64.
                int cur = pkt.readSized(pos, recLen);
                pos += recLen;
                label = pkt.readSized(pos, recLen);
                pos += recLen;
            } else {
                long cur = pkt.readLong(pos, recLen);
                pos += recLen;
                label64 = pkt.readLong(pos, recLen);
                pos += recLen;
            }
            // The form byte after the values: 1 is a range of low, high and step; 2 is an
            // enumeration; anything else means there are no choices to read.
            int fmt = pkt.readByte(pos);
            pos += 1;
            List<Long> wideValues = null;
            List<Integer> intValues = null;
            if (fmt == 1) {
                if (isWide) {
                    long lo = pkt.readLong(pos, recLen);
                    pos += recLen;
                    long hi = pkt.readLong(pos, recLen);
                    pos += recLen;
                    long step = pkt.readLong(pos, recLen);
                    pos += recLen;
                    wideValues = new ArrayList<Long>();
                    // Negative bounds, a step of zero or less, or an inverted range keep just the
                    // two ends, so the loop below always finishes.
                    if (lo < 0 || hi < 0 || step <= 0 || hi < lo) {
                        wideValues.add(lo); wideValues.add(hi);
                    } else {
                        long span = hi - lo;
                        long per = step;
                        // Ranges with more than 1000 steps keep only the ends. For example, 0 to
                        // 5000 step 1 gives [0, 5000], while 0 to 10 step 2 gives 0, 2, 4, 6, 8,
                        // 10.
                        if (span / per > 1000) {
                            wideValues.add(lo); wideValues.add(hi);
                        } else {
                            long cur = lo;
                            while (cur <= hi) { wideValues.add(cur); cur += per; }
                        }
                    }
                } else {
                    int lo = pkt.readSized(pos, recLen);
                    pos += recLen;
                    int hi = pkt.readSized(pos, recLen);
                    pos += recLen;
                    int step = pkt.readSized(pos, recLen);
                    pos += recLen;
                    intValues = new ArrayList<Integer>();
                    // Same guards as the wide branch, applied to values read at their own width.
                    if (lo < 0 || hi < 0 || step <= 0 || hi < lo) {
                        intValues.add(lo); intValues.add(hi);
                    } else {
                        int span = hi - lo;
                        int per = step;
                        if (span / per > 1000) {
                            intValues.add(lo); intValues.add(hi);
                        } else {
                            int cur = lo;
                            while (cur <= hi) { intValues.add(cur); cur += per; }
                        }
                    }
                }
            } else if (fmt == 2) {
                // An enumeration is a 2-byte count followed by that many values.
                int n = pkt.readSized(pos, 2);
                pos += 2;
                if (isWide) {
                    wideValues = new ArrayList<Long>();
                    for (int i = 0; i < n; i++) {
                        long v = pkt.readLong(pos, recLen);
                        pos += recLen;
                        wideValues.add(v);
                    }
                } else {
                    intValues = new ArrayList<Integer>();
                    for (int i = 0; i < n; i++) {
                        int v = pkt.readSized(pos, recLen);
                        pos += recLen;
                        intValues.add(v);
                    }
                }
                // A second counted list follows. It is read only to move pos past it, and its
                // values are dropped.
                int m = pkt.readSized(pos, 2);
                pos += 2;
                if (isWide) {
                    for (int i = 0; i < m; i++) {
                        pkt.readLong(pos, recLen);
                        pos += recLen;
                    }
                } else {
                    for (int i = 0; i < m; i++) {
                        pkt.readSized(pos, recLen);
                        pos += recLen;
                    }
                }
            }

            // String records and records whose flag byte was zero stop here, so they only advance
            // the cursor.
            if (!isStr && hasGid) {
                if (isWide) {
                    Hashtable<Short, Long> pending = host.pendingProps;
                    Vector<DeviceEventListener> listeners = host.listenerList;
                    // The host is told about a wide value only when it differs from what
                    // pendingProps already holds, so repeating the same value sends no notice.
                    Long prev = pending.get(code);
                    if (prev == null || label64 != prev) {
                        pending.put(code, label64);
                        // Listeners are called on a copy, so a listener that adds or removes
                        // itself during the call does not disturb the loop.
                        List<DeviceEventListener> snapshot = new Vector<DeviceEventListener>(listeners);
                        for (DeviceEventListener l : snapshot) {
                            l.onValue(-1, code);
                        }
                    }
                    if (fmt != 0 && wideValues != null) {
                        host.pendingProps2.put(code, wideValues);
                        List<DeviceEventListener> snapshot = new Vector<DeviceEventListener>(listeners);
                        for (DeviceEventListener l : snapshot) {
                            l.onList(code, null);
                        }
                    }
                } else {
                    // These three codes also store their value under a second negative key before
                    // the general handling below.
                    if (code == -11763) {
                        host.setPropertyValue(label, (short) -253);
                    }
                    if (code == 20487) {
                        host.setPropertyValue(label, (short) -252);
                    }
                    if (code == -12253) {
                        host.setPropertyValue(label, (short) -251);
                    }
                    // For -11746 with no choices, only the value under -251 is set. The generic
                    // setPropertyValue and setPropertyValueList are not called.
                    if (code == -11746 && (intValues == null || intValues.isEmpty())) {
                        host.setPropertyValue(label, (short) -251);
                    } else {
                        // For these codes an empty choice list skips the generic update through
                        // continue. The next record is parsed and the host keeps its old value.
                        if (code == 20496 && (intValues == null || intValues.isEmpty())) continue;
                        if (code == -11763 && (intValues == null || intValues.isEmpty())) continue;
                        if (code == 20487 && (intValues == null || intValues.isEmpty())) continue;
                        host.setPropertyValue(label, code);
                        // The choice list is sent only for forms 1 and 2 that produced values.
                        if (fmt != 0 && intValues != null) {
                            host.setPropertyValueList(code, (ArrayList) intValues);
                        }
                    }
                }
            }
        }
    }






    /**
     * Checks only the link, not whether a handler was chosen.
     */
    @Override
    public boolean isReady() {
        Capability c = (Capability) this.connection;
        return c != null && c.isConnected();
    }

    /**
     * Matching is on upper-cased manufacturer and model text. Within each manufacturer, the
     * exact-name lists are checked before the broader prefix tests, so a model that fits both gets
     * the exact-name handler. An invalid info, or an unknown manufacturer, gets the no-op handler.
     */
    public ProtocolHandler createCameraDriver(CameraInfo info, boolean allowLegacy) {
        CameraDownloadManager host = (CameraDownloadManager) this.host;
        if (!info.isValid()) {
            return new NoOpCallbacks();
        }
        // Locale.ENGLISH keeps upper-casing the same on every device, so a default locale with
        // other case rules cannot break the literal comparisons.
        String mfr = info.getManufacturer().toUpperCase(Locale.ENGLISH);
        String model = info.getModel().toUpperCase(Locale.ENGLISH);
        if (mfr.startsWith("CANON")) {
            if (model.equals("CANON EOS 1300D") || model.equals("CANON EOS REBEL T6") || model.equals("CANON EOS KISS X80")
                    || model.equals("CANON EOS 1500D") || model.equals("CANON EOS 2000D") || model.equals("CANON EOS KISS X90")
                    || model.equals("CANON EOS REBEL T7") || model.equals("CANON EOS 3000D") || model.equals("CANON EOS 4000D")
                    || model.equals("CANON EOS REBEL T100")) {
                return new IsoCardReader(host, allowLegacy, (byte) 0);
            }
            // Any model starting with this prefix and missing the fixed list above goes to the
            // mode-2 reader.
            if (model.startsWith("CANON EOS M")) {
                return new IsoCardReader(host, allowLegacy, (byte) 2);
            }
            if (model.startsWith("CANON EOS-1D") || model.equals("CANON EOS 5D") || model.equals("CANON EOS 5D MARK II") || model.equals("CANON EOS 5D MARK III")) {
                return new IsoCardReader(host, allowLegacy, (byte) 1);
            }
            // Model names that contain the excluded word also start with this prefix, so the
            // contains check sends them to the general reader at the end instead.
            if (model.startsWith("CANON EOS R") && !model.contains("REBEL")) {
                if (model.equals("CANON EOS R") || model.equals("CANON EOS RP") || model.equals("CANON EOS R5") ||
                        model.equals("CANON EOS R6") || model.equals("CANON EOS R3") || model.equals("CANON EOS R5 C")) {
                    return new IsoBlockReader(host, allowLegacy);
                }
                return new IsoAutoBlock(host, allowLegacy);
            }
            return new ObjectInfoReader(host, allowLegacy);
        } else if (mfr.startsWith("NIKON")) {
            if (model.equals("Z 6_2") || model.equals("Z 7_2") || model.equals("Z FC") || model.equals("Z 30") || model.equals("Z 8") || model.equals("Z 9")) {
                return new NikonZFixedDriver(host, (byte) 6);
            }
            return model.startsWith("Z") ? new NikonZDriver(host, (byte) 6) : new WindowInsetsBase(host, (byte) 6);
        } else if (mfr.startsWith("SONY")) {
            // The device reports the operation codes it supports; the loop only records whether
            // this one code is among them.
            short[] codes = info.getDeviceCodes();
            boolean found = false;
            for (short c : codes) {
                if (c == -28158) found = true;
            }
            // Without the code, and with allowLegacy set, the legacy driver is used and the choice
            // is reported.
            if (!found && allowLegacy) {
                host.reportError("use_old_sony_class", "service");
                return new LegacyDriver((byte) 1);
            }
            return new PtpDeviceHandler(this, host, allowLegacy);
        } else if (mfr.startsWith("FUJI")) {
            if (allowLegacy) {
                return new LegacyDriver((byte) 0);
            } else {
                // The fallback handler gets priority -1 and this session as owner before it is
                // returned.
                FallbackDriver fb = new FallbackDriver((byte) 4);
                fb.priority = -1;
                fb.owner = this;
                return fb;
            }
        } else {
            return new NoOpCallbacks();
        }
    }



    /**
     * Reads the device info with the given flag and picks a handler from it, then posts the info
     * task. A missing link returns at once, and a null reply closes the session.
     */
    public void loadDeviceInfo(boolean z, ErrorSink errorSink, boolean retry) {
        CameraDownloadManager host = (CameraDownloadManager) this.host;
        Capability deviceConnection = (Capability) this.connection;
        if (deviceConnection == null || !deviceConnection.isConnected()) {
            return;
        }
        try {
            CameraErrorCodes response = ((DeviceCommandChannel) this.device).queryFlag(z);
            if (response == null) {
                host.closeSession(true);
                return;
            }
            // The raw reply bytes are parsed into DeviceInfo, which supplies the manufacturer,
            // model and code list used by createCameraDriver.
            ControlPacket buffer = new ControlPacket(response.data, (byte) 0);
            DeviceInfo deviceInfo = new DeviceInfo(buffer);
            this.driver = createCameraDriver(deviceInfo, this.allowLegacy);
            host.postToMain(new DeviceInfoTask(this, deviceInfo, errorSink, (byte) 16));
        } catch (OutOfMemoryError | CameraIoException | CameraRuntimeException | ErrorCodeException e) {
            host.reportError("Exception", "devinfo:" + e.getMessage());
            e.printStackTrace();
            // One retry after 500 ms with the flag flipped. The retry runs with retry false, so a
            // second failure closes the session.
            if (retry) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ignored) {
                }
                loadDeviceInfo(!z, errorSink, false);
                return;
            }
            host.closeSession(true);
        }
    }


    /**
     * False without a handler; otherwise whatever the handler reports.
     */
    @Override
    public boolean supportsFeature() {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        return driver != null ? driver.isReady() : false;
    }

    /**
     * Requires a handler; it is called without a null check.
     */
    @Override
    public ByteConsumer openChannel(OutputSink outputSink, StateListener stateListener, short s) {
        return ((ProtocolHandler) this.driver).createResult(outputSink, stateListener, s);
    }

    /**
     * Null when no handler is set.
     */
    @Override
    public HashMap getExtras() {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        return driver == null ? null : driver.getExtras();
    }


    /**
     * Each packet's event code comes from the handler's sizeOf. Most branches read fixed offsets,
     * post a task and set changed. Two kinds are deferred until after the loop: the refresh
     * request and the lookup of new objects. Returns false when there is no handler or no packet
     * list, and otherwise whether any handled event set changed.
     */
    @Override
    public boolean checkStatus() throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        HashSet<Integer> seen = (HashSet<Integer>) this.seenKeys;
        SimpleDateFormat isoFmt = (SimpleDateFormat) this.dateParser;
        SimpleDateFormat gidFmt = (SimpleDateFormat) this.providers;
        CameraDownloadManager listener = (CameraDownloadManager) this.host;
        ProtocolHandler drv = (ProtocolHandler) this.driver;
        if (drv == null) return false;
        List<CameraErrorCodes> list = drv.readEntries((DeviceCommandChannel) this.device);
        if (list == null) return false;
        boolean changed = false;
        boolean needRefresh = false;
        List<Integer> pendingIds = null;
        for (CameraErrorCodes pkt : list) {
            // Packets under 6 bytes are skipped, because every branch reads at offset 2 or later.
            if (pkt.length() < 6) continue;
            short code = (short) ((ProtocolHandler) this.driver).sizeOf(pkt);
            if (code == -15999) {
                int handle = pkt.readInt(8);
                listener.postToMain(new IntTask(this, handle, (byte) 0));
                changed = true;
                continue;
            }
            if (code == 16391 || code == -15993) {
                int handle = pkt.readInt(8);
                ((ProtocolHandler) this.driver).attachView((DeviceCommandChannel) this.device, listener, handle);
                changed = true;
                continue;
            }
            // The file event layout: handle at 8, storage at 12, format at 16, a partial marker at
            // 24, a 4-byte size at 28, seconds at 44 and the name at 48. It is posted with variant
            // 0; the next branch repeats it with variant 3.
            if (code == -15945) {
                int objHandle = pkt.readInt(8);
                int storageId = pkt.readInt(12);
                short format = pkt.readShort(16);
                boolean partial = pkt.readInt(24) == 33;
                long size = pkt.readLong(28, 4);
                long sec = pkt.readLong(44, 4);
                // Seconds are turned into a Date, formatted in UTC and parsed back in the local
                // zone. For example, 3600 seconds formats as 01:00 and then means 01:00 on the
                // phone's clock. If parsing fails, the UTC Date is kept.
                Date ts = new Date(sec * 1000L);
                String filename = pkt.readString(48);
                String display = gidFmt.format(ts);
                try { ts = isoFmt.parse(display); } catch (Exception ignored) {}
                FileInfo info = new FileInfo(storageId, size, filename, ts, format, partial);
                listener.postToMain(new ResultRunnable(this, objHandle, info, (byte) 0));
                changed = true;
                continue;
            }
            if (code == -15946) {
                int objHandle = pkt.readInt(8);
                int storageId = pkt.readInt(12);
                short format = pkt.readShort(16);
                boolean partial = pkt.readInt(24) == 33;
                long size = pkt.readLong(28, 4);
                long sec = pkt.readLong(44, 4);
                Date ts = new Date(sec * 1000L);
                String filename = pkt.readString(48);
                String display = gidFmt.format(ts);
                try { ts = isoFmt.parse(display); } catch (Exception ignored) {}
                FileInfo info = new FileInfo(storageId, size, filename, ts, format, partial);
                listener.postToMain(new ResultRunnable(this, objHandle, info, (byte) 3));
                changed = true;
                continue;
            }
            // In this layout the name starts at 44 and is followed by four zero bytes, then the
            // seconds. The four bytes are added to the found index to reach the timestamp.
            if (code == -15961) {
                int objHandle = pkt.readInt(8);
                int storageId = pkt.readInt(12);
                short format = pkt.readShort(16);
                boolean partial = pkt.readByte(24) == 33;
                long size = pkt.readLong(28, 4);
                String filename = pkt.readFixedString(44);
                int len = pkt.indexOf(44, new byte[]{0, 0, 0, 0});
                // Nothing is posted when the name is empty or no terminator was found after 44,
                // but the event still counts as handled.
                if (!filename.isEmpty() && len > 0) {
                    len += 4;
                    long sec = pkt.readLong(len, 4);
                    Date ts = new Date(sec * 1000L);
                    String display = gidFmt.format(ts);
                    try { ts = isoFmt.parse(display); } catch (Exception ignored) {}
                    FileInfo info = new FileInfo(storageId, size, filename, ts, format, partial);
                    listener.postToMain(new ResultRunnable(this, objHandle, info, (byte) 1));
                }
                changed = true;
                continue;
            }
            if (code == -15960) {
                int objHandle = pkt.readInt(8);
                int storageId = pkt.readInt(12);
                short format = pkt.readShort(16);
                boolean partial = pkt.readByte(24) == 33;
                long size = pkt.readLong(28, 4);
                String filename = pkt.readFixedString(44);
                int len = pkt.indexOf(44, new byte[]{0, 0, 0, 0});
                if (!filename.isEmpty() && len > 0) {
                    len += 4;
                    long sec = pkt.readLong(len, 4);
                    Date ts = new Date(sec * 1000L);
                    String display = gidFmt.format(ts);
                    try { ts = isoFmt.parse(display); } catch (Exception ignored) {}
                    FileInfo info = new FileInfo(storageId, size, filename, ts, format, partial);
                    listener.postToMain(new ResultRunnable(this, objHandle, info, (byte) 4));
                }
                changed = true;
                continue;
            }
            // The int at 2 is posted after a delay that the handler gives through getFlags, so the
            // task runs later on the main handler rather than at once.
            if (code == 16386) {
                int contentLen = pkt.readInt(2);
                long delay = ((ProtocolHandler) this.driver).getFlags();
                IntTask runnable = new IntTask(this, contentLen, (byte) 2);
                listener.mainHandler.postDelayed(runnable, delay);
                changed = true;
                continue;
            }
            // Type 16 carries a single property value. Other types are decoded by property code,
            // and none of those branches set changed.
            if (code == -15991) {
                int compressedType = pkt.readInt(0);
                if (compressedType == 16) {
                    short propertyCode = pkt.readShort(8);
                    int value = pkt.readInt(12);
                    listener.postToMain(new ShortTask(this, propertyCode, value, (byte) 1));
                    changed = true;
                } else {
                    short propertyCode = pkt.readShort(8);
                    // Each value is built from four ints, shifting 8 bits before each one. For
                    // example, words 1, 2, 3, 4 give 0x01020304. A count above (length - 16) / 16
                    // is rejected; a 48-byte packet allows at most 2.
                    if (propertyCode >= -12000 && propertyCode <= -11997) {
                        int count = pkt.readInt(12);
                        if (count < 0 || count > (pkt.length() - 16) / 16) {
                            continue;
                        }
                        int[] values = new int[count];
                        int cursor = 16;
                        for (int i = 0; i < count; i++) {
                            values[i] = 0;
                            for (int b = 0; b < 4; b++) {
                                values[i] <<= 8;
                                values[i] |= pkt.readInt(cursor);
                                cursor += 4;
                            }
                        }
                        listener.postToMain(new ArrayTask(this, propertyCode, values, (byte) 0));
                    } else if (propertyCode == -11821) {
                        short a = pkt.readShort(24);
                        short b = pkt.readShort(26);
                        listener.postToMain(new PairTask(this, a, b, (byte) 2));
                    } else if (propertyCode == -11829) {
                        if (pkt.length() >= 16) {
                            int value = pkt.readInt(12);
                            if (value > 7 && (value / 4) - 1 <= pkt.length() / 4) {
                                int[] values = new int[(value / 4) - 1];
                                int cursor = 16;
                                // The loop stops at the end of the packet, so slots past it stay
                                // 0.
                                for (int i = 0; i < values.length && cursor + 3 < pkt.length(); cursor += 4, i++) {
                                    values[i] = pkt.readInt(cursor);
                                }
                                if (values[0] != 6) {
                                    listener.postToMain(new ArrayTask(this, propertyCode, values, (byte) 1));
                                }
                            }
                        }
                    }
                }
                continue;
            }
            // Only type 3 is decoded into a list. Any other type is still counted as handled but
            // posts nothing.
            if (code == -15990) {
                short propertyCode = pkt.readShort(8);
                int type = pkt.readInt(12);
                if (type == 3) {
                    int cursor = 20;
                    List<Integer> values;
                    if (propertyCode >= -12000 && propertyCode <= -11997) {
                        // setCount only sizes the list, capped by length / 4. A negative value
                        // ends this packet without posting.
                        int setCount = pkt.readInt(16) / 5;
                        if (setCount < 0) {
                            changed = true;
                            continue;
                        }
                        values = new ArrayList<Integer>(Math.min(setCount, Math.max(0, pkt.length() / 4)));
                        int total = pkt.readInt(0);
                        // The scan is bounded by the total length at offset 0. Entries with a
                        // count above 1 are skipped at 16 bytes per item. Otherwise up to four
                        // ints are merged into one value as in the branch above.
                        while (cursor + 3 < total) {
                            int entryCount = pkt.readInt(cursor);
                            cursor += 4;
                            if (entryCount > 1) {
                                cursor += entryCount * 16;
                                continue;
                            }
                            int sum = 0;
                            for (int j = 0; j < 4 && cursor + 3 < total; cursor += 4, j++) {
                                sum = pkt.readInt(cursor) | sum << 8;
                            }
                            values.add(sum);
                        }
                    } else {
                        int count = pkt.readInt(16);
                        // Counts that are negative or larger than the ints after offset 20 end the
                        // packet without posting.
                        if (count < 0 || count > (pkt.length() - 20) / 4) {
                            changed = true;
                            continue;
                        }
                        values = new ArrayList<Integer>(count);
                        for (int i = 0; i < count; i++) {
                            values.add(pkt.readInt(20 + (i * 4)));
                        }
                    }
                    listener.postToMain(new ArrayTask(this, propertyCode, values, (byte) 2));
                }
                changed = true;
                continue;
            }
            if (code == -15998) {
                int value = pkt.readInt(8);
                listener.postToMain(new IntTask(this, value, (byte) 9));
                changed = true;
                continue;
            }
            if (code == 16387) {
                int contentLen = pkt.readInt(2);
                listener.postToMain(new IntTask(this, contentLen, (byte) 3));
                changed = true;
                continue;
            }
            // When the handler reports the property as supported, done starts true and nothing is
            // read or posted.
            if (code == 16390) {
                short propertyCode = pkt.readShort(2);
                boolean done = ((ProtocolHandler) this.driver).isSupported(propertyCode);
                // A failure with code 8217 retries at once, with no pause. Any other
                // ErrorCodeException or other exception ends the loop without posting.
                while (!done) {
                    try {
                        int current;
                        // A short packet carries no value, so the value is queried from the
                        // device. Otherwise it is the int at offset 4.
                        if (pkt.length() < 8) {
                            CameraErrorCodes.logCode(propertyCode);
                            CameraErrorCodes vp = ((DeviceCommandChannel) this.device).queryOp(propertyCode);
                            // the value has the property's own size (1, 2 or 4 bytes); INT8 and INT16 keep their sign
                            current = (int) vp.readLong(0, Math.min(4, vp.length()));
                            PropertyDescriptor desc = listener.getPropertyDesc(propertyCode);
                            if (desc != null && (desc.type == 1 || desc.type == 3)) {
                                current = vp.length() == 1 ? (byte) current : (short) current;
                            }
                        } else {
                            current = pkt.readInt(4);
                        }
                        done = true;
                        listener.postToMain(new ShortTask(this, propertyCode, current, (byte) 0));
                        // For these property pairs a nonzero value also posts a second task; each
                        // pair has its own task variant.
                        if ((propertyCode == -12032 || propertyCode == -11864) && current != 0) {
                            listener.postToMain(new IntTask(this, current, (byte) 4));
                        }
                        if ((propertyCode == 20487 || propertyCode == -11863) && current != 0) {
                            listener.postToMain(new IntTask(this, current, (byte) 5));
                        }
                        if ((propertyCode == 20495 || propertyCode == -12108) && current != 0) {
                            listener.postToMain(new IntTask(this, current, (byte) 6));
                        }
                    } catch (ErrorCodeException e) {
                        // busy devices are polled again
                        done = e.code != 8217;
                    } catch (Exception e) { done = true; }
                }
                changed = true;
                continue;
            }
            // Only objects flagged 1 are queued. The lookup runs after the loop, so all such
            // events in one batch share one pass.
            if (code == -15820) {
                int objHandle = pkt.readInt(6);
                int addedFlag = pkt.readInt(10);
                if (addedFlag == 1) {
                    if (pendingIds == null) pendingIds = new ArrayList<Integer>();
                    pendingIds.add(objHandle);
                }
                changed = true;
                continue;
            }
            if (code == -15992) {
                int handle = pkt.readInt(8);
                listener.postToMain(new IntTask(this, handle, (byte) 1));
                changed = true;
                continue;
            }
            // Handed to the handler as is, and it does not set changed.
            if (code == -15963) {
                ((ProtocolHandler) this.driver).handleResult(pkt);
                continue;
            }
            if (code == -16127) {
                int propertyCode = pkt.readInt(2);
                listener.postToMain(new IntTask(this, propertyCode, (byte) 7));
                changed = true;
                continue;
            }
            // Counted as a change without any other action.
            if (code == -16126) {
                changed = true;
                continue;
            }
            // Bits 28 and up of val come from the int at 14, and the next two values set bit 24 or
            // bit 25. For example, 0x10000005 gives 0x11000005 and 0x12000005. op 1 picks variant
            // 0; any other op picks variant 1.
            if (code == -15808) {
                int op = pkt.readInt(6);
                int val = pkt.readInt(10) | (pkt.readInt(14) << 28);
                int next1 = val | 0x01000000;
                int next2 = val | 0x02000000;
                if (op == 1) {
                    listener.postToMain(new PairTask(this, next1, next2, (byte) 0));
                } else {
                    listener.postToMain(new PairTask(this, next1, next2, (byte) 1));
                }
                changed = true;
                continue;
            }
            // Only marks the refresh, so many of these events in one batch cause a single request
            // after the loop.
            if (code == -15869) {
                changed = true;
                needRefresh = true;
                continue;
            }
            // Unlike the deferred refresh, this request runs at once, with parameters {0, 1} when
            // the host's device state is ready and none otherwise. It does not set changed.
            if (code == -15872) {
                int[] gv = new int[]{0, 1};
                DeviceState state = listener.ptpDevice;
                if (state == null || !state.isReady()) {
                    gv = null;
                }
                CameraErrorCodes vl = ((DeviceCommandChannel) this.device).execute(-1, (short) -28151, gv);
                ValueTask task = new ValueTask(this, vl, (byte) 0);
                listener.postToMain(task);
                continue;
            }
            // Ignored while the device state's ready field is set. Otherwise the handle at 6 is
            // posted.
            if (code == -15871) {
                DeviceState state = listener.ptpDevice;
                if (state != null && state.ready) {
                    continue;
                }
                int handle = pkt.readInt(6);
                CameraErrorCodes.logCode(handle);
                listener.postToMain(new IntTask(this, handle, (byte) 8));
                changed = true;
            }
        }

        // The deferred refresh sends the same command with the parameters reversed, {1, 0}, and
        // posts variant 1.
        if (needRefresh) {
            int[] gv = new int[]{1, 0};
            DeviceState state = listener.ptpDevice;
            if (state == null || !state.isReady()) {
                gv = null;
            }
            CameraErrorCodes vp = ((DeviceCommandChannel) this.device).execute(-1, (short) -28151, gv);
            ValueTask task = new ValueTask(this, vp, (byte) 1);
            listener.postToMain(task);
        }

        if (pendingIds != null) {
            // The lookup needs this operation; without it the queued handles are dropped.
            boolean supported = listener.supportsFeature((short) -28100);
            if (supported) {
                for (int i = 0; i < pendingIds.size(); i++) {
                    int objectHandle = pendingIds.get(i);
                    // The window starts 5 minutes back and grows by 10 after each empty reply.
                    // Queries run at 5, 15, ..., 145 minutes, at most 15 per object, and stop at
                    // the first reply with a positive count.
                    long elapsed = 5L;
                    boolean exhausted = false;
                    // widen the time window in minutes until the new object shows up
                    while (!exhausted) {
                        long afterTimestamp = System.currentTimeMillis() - elapsed * 60000L;
                        // The start time in milliseconds is sent as a low and a high 32-bit half,
                        // followed by a limit of 100 results and the handle.
                        int low = (int) afterTimestamp;
                        int high = (int) (afterTimestamp >> 32);
                        int max = 100;
                        CameraErrorCodes pv = ((DeviceCommandChannel) this.device).execute(-1, (short) -28100, new int[]{low, high, max, objectHandle, 0});
                        if (pv.readInt(0) != 100) {
                            pv.toString();
                        }
                        // Replies with no bytes past 148 hold no entries and count as empty. The
                        // storage id is at 140 and the entry count at 144.
                        int offset = 148;
                        if (offset < pv.length()) {
                            int storageId = pv.readInt(140);
                            int count = pv.readInt(144);
                            if (count > 0) {
                                exhausted = true;
                            }
                            if (count > 100) {
                                pv.toString();
                            }
                            // An entry is parsed only when more than 80 bytes remain after offset,
                            // which stops reads from running past the reply.
                            for (int entry = 0; entry < count && offset + 80 < pv.length(); entry++) {
                                int parentHandle = pv.readInt(offset);
                                int ownerHandle = pv.readInt(offset + 4);
                                int format = pv.readInt(offset + 8);
                                int sequenceNumber = pv.readInt(offset + 12);
                                int thumbFormat = pv.readInt(offset + 16);
                                int thumbSize = pv.readInt(offset + 20);
                                int thumbWidth = pv.readInt(offset + 24);
                                long modifiedTime = pv.readLong64(offset + 28);
                                Date modifiedDate = new Date(modifiedTime);
                                long rawTime = pv.readLong64(offset + 36);
                                Date createdDate = new Date(rawTime);
                                long accessTime = pv.readLong64(offset + 44);
                                Date accessDate = new Date(accessTime);
                                long updateTime = pv.readLong64(offset + 52);
                                Date updateDate = new Date(updateTime);
                                int referenceCount = pv.readInt(offset + 60);
                                boolean flag = pv.readInt(offset + 64) != 0;
                                // After the 72-byte entry header comes a length-prefixed block
                                // that is skipped. Its int gives its size after the 4-byte length.
                                // An item count follows it.
                                offset += 72;
                                int cursor = pv.readInt(offset) + 4 + offset;
                                int itemCount = pv.readInt(cursor);
                                offset = cursor + 4;
                                for (int depth = 0; depth < itemCount && depth < pv.length(); depth++) {
                                    int low2 = pv.readSized(offset, 2);
                                    // This key combines storage, owner and the 16-bit item id.
                                    // seenKeys uses it so an item found again in a later window or
                                    // call is not posted twice.
                                    int partHeight = (storageId << 28) | ownerHandle | (low2 << 24);
                                    int refSize = pv.readInt(offset + 4);
                                    offset += 8;
                                    String filename = pv.readFixedString(offset);
                                    int filePos = offset + refSize;
                                    // 47 is '/', so only the last path part is kept as the name.
                                    String cleanName = filename.substring(filename.lastIndexOf(47) + 1);
                                    short objFormat = pv.readShort(filePos);
                                    long fileSize = pv.readLong64(filePos + 4);
                                    int w;
                                    int h;
                                    // Optional blocks follow; an int of 0 marks each one as
                                    // absent. Width and height come from the first block when
                                    // present, and the second block overrides them.
                                    if (pv.readInt(filePos + 44) != 0) {
                                        w = pv.readInt(filePos + 48);
                                        h = pv.readInt(filePos + 52);
                                        filePos += 56;
                                    } else {
                                        filePos += 48;
                                        w = 0;
                                        h = 0;
                                    }
                                    int next = filePos + 4;
                                    if (pv.readInt(filePos) != 0) {
                                        w = pv.readInt(filePos + 24);
                                        h = pv.readInt(filePos + 28);
                                        next = filePos + 80;
                                    }
                                    // The trailing block is 16 bytes plus its 4-byte marker when
                                    // present, otherwise just the marker.
                                    offset = pv.readInt(next) != 0 ? next + 20 : next + 4;
                                    // The handle passed in FileInfo packs storage into the top
                                    // byte and the item id into the low bits. The posted key above
                                    // differs from it.
                                    int fullHandle = (storageId << 24) | low2;
                                    if (!seen.contains(partHeight)) {
                                        seen.add(partHeight);
                                        FileInfo info = new FileInfo(fullHandle, objFormat, flag, fileSize, cleanName, modifiedDate, w, h);
                                        listener.postToMain(new ResultRunnable(this, partHeight, info, (byte) 2));
                                    }
                                }
                            }
                        }
                        if (!exhausted) {
                            elapsed += 10L;
                            if (elapsed >= 150L) {
                                exhausted = true;
                            }
                        }
                    }
                }
            }
        }
        // True if any handled event set changed, even when the event posted nothing.
        return changed;
    }



    /**
     * Silent without a handler; the two flags go to the handler unchanged.
     */
    @Override
    public void setFlags(boolean z, boolean z2) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        if (driver != null) {
            driver.setFlags((DeviceCommandChannel) this.device, z, z2);
        }
    }

    /**
     * Null when there is no handler or the handler returns no packet; otherwise the packet's
     * backing data array.
     */
    @Override
    public byte[] readBlock(int i, int i2) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        CameraErrorCodes queryIfEnabled;
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        if (driver == null || (queryIfEnabled = driver.queryIfEnabled((DeviceCommandChannel) this.device, i, i2)) == null) {
            return null;
        }
        return queryIfEnabled.data;
    }

    /**
     * Calls the channel directly, so no handler is needed.
     */
    @Override
    public void writeBlock(short s, int[] iArr, CameraErrorCodes ptpPacket) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ((DeviceCommandChannel) this.device).sendWithReply(s, iArr, ptpPacket);
    }

    @Override
    public void sendCommand(int i, long j, int i2, Callback ptpCallback) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Runs only while the link is up, but it still requires a handler. The chunk size is
        // clamped to the handler's limits; for example, 10 with limits 512 and 65536 becomes 512.
        // intValue keeps only the low 32 bits of j.
        if (isReady()) {
            ((ProtocolHandler) this.driver).writeLongClamped((DeviceCommandChannel) this.device, i, Long.valueOf(j).intValue(), Math.min(Math.max(i2, ((ProtocolHandler) this.driver).getMinChunkSize()), ((ProtocolHandler) this.driver).getMaxChunkSize()), ptpCallback);
        }
    }

    /**
     * Silent without a handler.
     */
    @Override
    public void setRate(short s, short s2) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        if (driver != null) {
            driver.writeShort((DeviceCommandChannel) this.device, s, s2);
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void reset() {
    }

    /**
     * Sends operation s directly on the channel with the same -1 first argument the event code
     * uses, and returns the raw reply.
     */
    @Override
    public CameraErrorCodes getConfig(short s, int[] iArr) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        return ((DeviceCommandChannel) this.device).execute(-1, s, iArr);
    }

    /**
     * Returns quietly without a handler; otherwise the handler closes its use of the channel.
     */
    @Override
    public void flush() throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        if (driver == null) {
            return;
        }
        driver.close((DeviceCommandChannel) this.device);
    }

    /**
     * Arguments go to writeInt in swapped order: the property s first, then the value i.
     */
    @Override
    public void setMode(int i, short s) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        if (driver != null) {
            driver.writeInt((DeviceCommandChannel) this.device, s, i);
        }
    }

    @Override
    public int getCount(short s) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Requires driver to be set. A null reply becomes a ErrorCodeException with code 8194
        // instead of a value.
        CameraErrorCodes readValue = ((ProtocolHandler) this.driver).readValue((DeviceCommandChannel) this.device, s);
        if (readValue != null) {
            return readValue.readInt(0);
        }
        throw new ErrorCodeException((short) 8194);
    }

    /**
     * Requires a handler, since it is called without a null check.
     */
    @Override
    public byte[] readAll() throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        return ((ProtocolHandler) this.driver).readBytes((DeviceCommandChannel) this.device);
    }

    /**
     * Null without a handler; otherwise the handler's wrapped fetch of object i.
     */
    @Override
    public ObjectInfo findTrack(int i) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        return driver != null ? driver.fetchWrapped((DeviceCommandChannel) this.device, i) : null;
    }

    /**
     * Silent without a handler.
     */
    @Override
    public void setLabel(short s, String str) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        if (driver != null) {
            driver.writeString((DeviceCommandChannel) this.device, s, str);
        }
    }

    /**
     * The channel requests object i with the given consumer. When no consumer is given, a holder
     * wrapping the output sink receives the data instead.
     */
    @Override
    public void bindChannel(int i, OutputSink outputSink, ByteConsumer byteConsumer, WhiteBalanceSettings whiteBalanceSettings) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        DeviceCommandChannel ptpSession = (DeviceCommandChannel) this.device;
        Callback callback = byteConsumer;
        if (byteConsumer == null) {
            callback = new TaggedHolder(outputSink, (byte) 17);
        }
        ptpSession.requestWithCallback(i, callback);
    }

    /**
     * Silent without a handler.
     */
    @Override
    public void select(int i) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        if (driver != null) {
            driver.sendParam((DeviceCommandChannel) this.device, i);
        }
    }

    /**
     * Silent without a handler.
     */
    @Override
    public void loadTable(short s, int[] iArr) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        if (driver != null) {
            driver.writeArray((DeviceCommandChannel) this.device, s, iArr);
        }
    }

    /**
     * Null when no handler is set.
     */
    @Override
    public List listChannels() throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        return driver == null ? null : driver.readIntList((DeviceCommandChannel) this.device);
    }

    /**
     * Silent without a handler.
     */
    @Override
    public void setLevel(short s, byte b) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ProtocolHandler driver = ((ProtocolHandler) this.driver);
        if (driver != null) {
            driver.writeByte((DeviceCommandChannel) this.device, s, b);
        }
    }

    /**
     * Same guard and chunk clamp as sendCommand, but the range start and length go through as
     * ints.
     */
    @Override
    public void sendPacket(int i, int i2, int i3, Callback ptpCallback) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        if (isReady()) {
            ProtocolHandler driver = ((ProtocolHandler) this.driver);
            driver.writeRangeClamped((DeviceCommandChannel) this.device, i, i2, Math.min(Math.max(i3, driver.getMinChunkSize()), ((ProtocolHandler) this.driver).getMaxChunkSize()), ptpCallback);
        }
    }

}
