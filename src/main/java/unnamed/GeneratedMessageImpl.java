/*
 * Message type with a bit field, two ints and a nested schema message, whose single default
 * instance is built and registered once at class load. The dispatch method turns an operation code
 * into the object that operation needs.
 */
package unnamed;

public final class GeneratedMessageImpl extends GeneratedMessageLite2 {
    private static final GeneratedMessageImpl DEFAULT_INSTANCE;
    static {
        GeneratedMessageImpl generatedMessage = new GeneratedMessageImpl();
        DEFAULT_INSTANCE = generatedMessage;
        registerDefaultInstance(GeneratedMessageImpl.class, generatedMessage);
    }

    private int bitField;
    private int count;
    private int version;
    private DefaultProtoMessage2 schema;

    // Performs the message operation selected by the given code.
    @Override
    public final Object dispatch(int n, GeneratedMessageLite2 n1) {
        // Codes are 1-based: code 1 yields byte 1, 3 yields struct info over the default, 4 a new
        // instance, 5 a builder, 6 the default itself.
        switch (n - 1) {
            case 0: return (byte) 1;
            case 1: throw null;
            case 2: return new StructInfo(
                    DEFAULT_INSTANCE, "", new Object[] {"", "", "", ""});
            case 3: return new GeneratedMessageImpl();
            case 4: return new MessageBuilder(DEFAULT_INSTANCE);
            case 5: return DEFAULT_INSTANCE;
        }
        throw null;
    }
}
