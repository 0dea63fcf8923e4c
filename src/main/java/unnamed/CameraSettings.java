/*
 * Message type holding two stored size codes. dynamicMethod answers numbered framework requests,
 * and each code has a getter that turns 0 into 1. A static block creates the single default
 * instance and registers it with GeneratedMessage.
 */
package unnamed;

public final class CameraSettings extends GeneratedMessage {
    private static final CameraSettings DEFAULT_INSTANCE;
    /**
     * Created on first request in dynamicMethod; volatile so that the double-checked lock
     * publishes a fully built parser.
     */
    private static volatile MessageParser PARSER;
    private int bitField0_;
    private int horizontalSize_;
    private int verticalSize_;

    static {
        CameraSettings cameraSettings = new CameraSettings();
        DEFAULT_INSTANCE = cameraSettings;
        GeneratedMessage.registerDefaultInstance(CameraSettings.class, cameraSettings);
    }

    @Override // unnamed.GeneratedMessage
    public final Object dynamicMethod(int methodToInvoke) {
        // Requests are numbered from 1: 1 returns 1, 3 the message info, 4 a new instance, 5 an
        // ImmutableWrapper, 6 the default instance and 7 the parser; any other number, 2 included,
        // throws a NullPointerException.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", ValueVerifier.SIZE_VERIFIER, "", ValueVerifier.SIZE_VERIFIER};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new CameraSettings();
            case 4:
                return new ImmutableWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (CameraSettings.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new DefaultInstanceParser(DEFAULT_INSTANCE);
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            default:
                throw null;
        }
    }

    public final int getHorizontalSize() {
        // A decoded 0 is reported as 1, so this getter never returns 0; getVerticalSize does the
        // same.
        int D = ValueUtil.decodeEnum(this.horizontalSize_);
        if (D == 0) {
            return 1;
        }
        return D;
    }

    public final int getVerticalSize() {
        int D = ValueUtil.decodeEnum(this.verticalSize_);
        if (D == 0) {
            return 1;
        }
        return D;
    }
}
