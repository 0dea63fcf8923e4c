/*
 * A message type with a shared default instance registered at class load; dispatch answers
 * numbered requests with the default instance, a new instance, a wrapper around the default, or
 * field layout data.
 */
package unnamed;

public final class DefaultProtoMessage2 extends GeneratedMessageLite2 {
    private static final DefaultProtoMessage2 DEFAULT_INSTANCE = new DefaultProtoMessage2();
    private int bitField0;
    private int kind;
    private int primaryValue;
    private int secondaryValue;

    static {
        GeneratedMessageLite2.registerDefault(DefaultProtoMessage2.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatch(int method, GeneratedMessageLite2 arg2) {
        // The switch is on method minus 1, so method 3 yields StructInfo, and method 2 or any
        // unlisted value reaches default, where throw null raises a NullPointerException.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", FieldType3.kind19, "", ""};
                DefaultProtoMessage2 message = DEFAULT_INSTANCE;
                return new StructInfo(message, "", objects);
            case 3:
                return new DefaultProtoMessage2();
            case 4:
                return new ImmutableWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
}
