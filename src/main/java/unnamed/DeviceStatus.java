/*
 * Protocol-buffer style message holding a device's name, enabled flag, numeric code, description
 * and serial. Presence of the fields is tracked as bits in bitField0_. dispatch answers the
 * generated-message runtime's method requests: a flag byte, message info, a new instance, a
 * wrapper, the default instance, or a lazily created parser. getState maps the raw code to a state
 * number.
 */
package unnamed;

public final class DeviceStatus extends GeneratedMessage {
    private static final DeviceStatus DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0_;
    private String name_ = "";
    private boolean enabled_;
    private int code_;
    private String description_ = "";
    private String serial_ = "";

    static {
        DeviceStatus deviceStatus = new DeviceStatus();
        DEFAULT_INSTANCE = deviceStatus;
        GeneratedMessage.registerDefaultInstance(DeviceStatus.class, deviceStatus);
    }

    public static DeviceStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final int getState() {
        // Codes 0 to 4 map to 1 to 5; any other code becomes 0, which is then reported as 1, so
        // the result always lies between 1 and 5. For example, code 7 returns 1, just like code 0.
        int code = this.code_;
        int state;
        if (code == 0) {
            state = 1;
        } else if (code == 1) {
            state = 2;
        } else if (code == 2) {
            state = 3;
        } else if (code == 3) {
            state = 4;
        } else if (code == 4) {
            state = 5;
        } else {
            state = 0;
        }
        if (state == 0) {
            return 1;
        }
        return state;
    }

    @Override
    public final Object dispatch(int i) {
        // The runtime's method number is shifted to a zero-based index; indices with no branch,
        // such as 1, reach the throw null and raise a NullPointerException.
        int index = i - 1;
        if (index == 0) {
            return (byte) 1;
        }
        if (index == 2) {
            return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ProtoSyntax.VERIFIER, "", "", "", ""});
        }
        if (index == 3) {
            return new DeviceStatus();
        }
        if (index != 4) {
            if (index != 5) {
                if (index != 6) {
                    throw null;
                }
                MessageParser messageParser = PARSER;
                // Double-checked locking on the volatile PARSER creates the parser at most once,
                // even when several threads ask at the same time.
                if (messageParser == null) {
                    synchronized (DeviceStatus.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new DefaultInstanceParser(DEFAULT_INSTANCE);
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            }
            return DEFAULT_INSTANCE;
        }
        return new ImmutableWrapper(DEFAULT_INSTANCE);
    }

    /**
     * Each has check tests one presence bit in bitField0_: 1, 2, 4, 8 and 16 in the order the
     * checks appear.
     */
    public final boolean hasName() {
        return (this.bitField0_ & 1) != 0;
    }

    public final boolean hasVersion() {
        return (this.bitField0_ & 2) != 0;
    }

    public final boolean isEnabled() {
        return this.enabled_;
    }

    public final boolean hasCode() {
        return (this.bitField0_ & 4) != 0;
    }

    public final String getName() {
        return this.name_;
    }

    public final boolean hasDescription() {
        return (this.bitField0_ & 8) != 0;
    }

    public final String getDescription() {
        return this.description_;
    }

    public final boolean hasSerial() {
        return (this.bitField0_ & 16) != 0;
    }

    public final String getSerial() {
        return this.serial_;
    }
}
