/*
 * Message type with nine optional scalar fields, each tracked by its own bit in bitField0, plus
 * two repeated payload fields that are copied before their first write. The numbered q dispatcher
 * answers base-class requests for the initialized marker, a schema, a new instance, a builder, the
 * default instance or a parser it creates once and reuses. The static block registers a single
 * default instance with the base. That instance supplies the values the clear methods restore and
 * seeds the builder and parser.
 */
package unnamed;

public final class ProfileMessage extends if2 {
    /**
     * Shared default instance: clear methods copy values back from it, and newBuilder, the builder
     * case and the parser are all created from it.
     */
    private static final ProfileMessage DEFAULT_INSTANCE = new ProfileMessage();
    /**
     * Created on the first parser request and reused afterwards; volatile so other threads see the
     * instance written inside the lock.
     */
    private static volatile MessageParser PARSER;
    /**
     * Presence bits: 1 accountName, 2 deviceId, 4 sessionId, 8 startTime, 16 locale, 32 region, 64
     * appVersion, 128 endTime, 256 extra.
     */
    private int bitField0;
    private String accountName = "";
    private String deviceId = "";
    private String sessionId = "";
    private long startTime;
    private String locale = "";
    private String region = "";
    private String appVersion = "";
    private long endTime;
    private String extra = "";
    /**
     * Both fields start as the shared EMPTY field and are swapped for a writable copy before the
     * first write.
     */
    private RepeatedField firstPayload = RepeatedField.EMPTY;
    private RepeatedField secondPayload = RepeatedField.EMPTY;

    @Override
    public final Object q(int n) {
        // The switch is on n - 1, so request 1 returns marker 1, 3 the schema, 4 a new message, 5
        // a builder, 6 the default and 7 the parser; 2 and any other value throw.
        switch (n - 1) {
            default: {
                throw null;
            }
            case 0: {
                return (byte)1;
            }
            case 2: {
                // The two verifier objects sit at indexes 10 and 12 of the schema array that is
                // passed along with the default instance.
                Object[] objectArray = new Object[]{"", "", "", "", "", "", "", "", "", "", FirstPayloadVerifier.instance, "", SecondPayloadVerifier.instance, ""};
                ProfileMessage profileMessage = DEFAULT_INSTANCE;
                return new vg2(profileMessage, "", objectArray);
            }
            case 3: {
                return new ProfileMessage();
            }
            case 4: {
                return new ProfileMessageBuilder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: 
        }
        MessageParser parser = PARSER;
        // Double-checked locking: PARSER is read again under the class lock, so only one parser is
        // built even when threads race.
        if (parser == null) {
            Class<ProfileMessage> clazz = ProfileMessage.class;
            synchronized (clazz) {
                parser = PARSER;
                if (parser == null) {
                    PARSER = parser = new DefaultInstanceParser(DEFAULT_INSTANCE);
                }
                return parser;
            }
        }
        return parser;
    }

    public final boolean hasAccountName() {
        // Presence comes from the bit alone, so a field set to the same value as its default still
        // reports true.
        if ((this.bitField0 & 1) != 0) return true;
        return false;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    public final void setAccountName(String string) {
        this.bitField0 |= 1;
        this.accountName = string;
    }

    public final void clearAccountName() {
        // -2 is ~1, so only bit 1 is cleared and the other presence bits stay as they were.
        this.bitField0 &= -2;
        this.accountName = DEFAULT_INSTANCE.accountName;
    }

    public final boolean hasDeviceId() {
        if ((this.bitField0 & 2) != 0) return true;
        return false;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final void setDeviceId(String string) {
        this.bitField0 |= 2;
        this.deviceId = string;
    }

    public final void clearDeviceId() {
        // -3 is ~2, so only the deviceId bit is cleared; the later clear methods use the
        // complement of their own bit in the same way.
        this.bitField0 &= -3;
        this.deviceId = DEFAULT_INSTANCE.deviceId;
    }

    public final boolean hasSessionId() {
        if ((this.bitField0 & 4) != 0) return true;
        return false;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final void setSessionId(String string) {
        this.bitField0 |= 4;
        this.sessionId = string;
    }

    public final void clearSessionId() {
        this.bitField0 &= -5;
        this.sessionId = DEFAULT_INSTANCE.sessionId;
    }

    public final boolean hasStartTime() {
        if ((this.bitField0 & 8) != 0) return true;
        return false;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    /**
     * startTime and endTime have no clear method here, so once either is set its bit stays raised.
     */
    public final void setStartTime(long l) {
        this.bitField0 |= 8;
        this.startTime = l;
    }

    public final boolean hasLocale() {
        if ((this.bitField0 & 16) != 0) return true;
        return false;
    }

    public final String getLocale() {
        return this.locale;
    }

    public final void setLocale(String string) {
        this.bitField0 |= 16;
        this.locale = string;
    }

    public final void clearLocale() {
        this.bitField0 &= -17;
        this.locale = DEFAULT_INSTANCE.locale;
    }

    public final boolean hasRegion() {
        if ((this.bitField0 & 32) != 0) return true;
        return false;
    }

    public final String getRegion() {
        return this.region;
    }

    public final void setRegion(String string) {
        this.bitField0 |= 32;
        this.region = string;
    }

    public final void clearRegion() {
        this.bitField0 &= -33;
        this.region = DEFAULT_INSTANCE.region;
    }

    public final boolean hasAppVersion() {
        if ((this.bitField0 & 64) != 0) return true;
        return false;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final void setAppVersion(String string) {
        this.bitField0 |= 64;
        this.appVersion = string;
    }

    public final void clearAppVersion() {
        this.bitField0 &= -65;
        this.appVersion = DEFAULT_INSTANCE.appVersion;
    }

    public final boolean hasEndTime() {
        if ((this.bitField0 & 128) != 0) return true;
        return false;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final void setEndTime(long l) {
        this.bitField0 |= 128;
        this.endTime = l;
    }

    public final boolean hasExtra() {
        if ((this.bitField0 & 256) != 0) return true;
        return false;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final void setExtra(String string) {
        this.bitField0 |= 256;
        this.extra = string;
    }

    public final void clearExtra() {
        this.bitField0 &= -257;
        this.extra = DEFAULT_INSTANCE.extra;
    }

    public static ProfileMessageBuilder newBuilder() {
        return (ProfileMessageBuilder)DEFAULT_INSTANCE.h();
    }

    public static ProfileMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * A field that is not mutable, such as the shared EMPTY, is replaced once by copyForWrite();
     * later calls return that same copy.
     */
    public final RepeatedField ensureFirstPayloadMutable() {
        RepeatedField payload = this.firstPayload;
        if (payload.mutable) return payload;
        this.firstPayload = payload = payload.copyForWrite();
        return payload;
    }

    public final RepeatedField ensureSecondPayloadMutable() {
        RepeatedField payload = this.secondPayload;
        if (payload.mutable) return payload;
        this.secondPayload = payload = payload.copyForWrite();
        return payload;
    }

    static {
        // Registers the default instance with the base class under this class when the class
        // loads.
        if2.m(ProfileMessage.class, DEFAULT_INSTANCE);
    }
}
