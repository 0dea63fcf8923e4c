/*
 * Message class whose dynamicMethod answers base-class requests by number, returning a flag, a
 * StructInfo around the shared default instance, a fresh message, a MessageBuilder or the default
 * itself.
 */
package unnamed;

public final class DefaultMessage extends GeneratedMessageLite2 {
    private static final DefaultMessage DEFAULT_INSTANCE;

    private int bitField;

    private boolean hasName;
    private boolean hasValue;
    private boolean hasFlag;
    private boolean hasCount;
    private int nameIndex;
    private int valueIndex;

    private boolean initialized;

    @Override
    public final Object dynamicMethod(int i, GeneratedMessageLite2 message) {
        // The switch uses i-1: i=1 gives byte 1, 3 a StructInfo, 4 a new instance, 5 a builder and
        // 6 the default; i=2 or any other value reaches throw null, which throws
        // NullPointerException.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                FieldVerifier verifier = FieldVerifier.DEFAULT;
                return new StructInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", verifier, "", verifier, ""});
            case 3:
                return new DefaultMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

    static {
        DefaultMessage instance = new DefaultMessage();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite2.registerDefaultInstance(DefaultMessage.class, instance);
    }

}
