/*
 * A generated-style message with status, timestamp and duration fields, whose generic operations
 * are answered by dynamicMethod. The single default instance is created and registered when the
 * class loads.
 */
package unnamed;

public final class ProtoMessageImpl extends GeneratedMessageLite2
{
    private static final ProtoMessageImpl DEFAULT_INSTANCE;
    private int bitField;
    private int status;
    private long timestampMillis;
    private long durationMillis;
    
    static {
        GeneratedMessageLite2.registerDefaultInstance(ProtoMessageImpl.class, DEFAULT_INSTANCE = new ProtoMessageImpl());
    }
    
    @Override
    public final Object dynamicMethod(final int method, final GeneratedMessageLite2 generatedMessageLite2) {
        // The argument is shifted down by one. Method 1 returns 1, 3 the schema info, 4 a new
        // instance, 5 a builder and 6 the default instance; any other value, including 2, ends in
        // a NullPointerException from throw null.
        switch (method - 1) {
            default: {
                throw null;
            }
            case 0: {
                return (byte)1;
            }
            case 2: {
                final Object[] array = { "", "", PhenotypeClientFactory.DEFAULT_VALUE, "", "" };
                return new StructInfo(ProtoMessageImpl.DEFAULT_INSTANCE, "", array);
            }
            case 3: {
                return new ProtoMessageImpl();
            }
            case 4: {
                return new ProtoMessageBuilder(ProtoMessageImpl.DEFAULT_INSTANCE);
            }
            case 5: {
                return ProtoMessageImpl.DEFAULT_INSTANCE;
            }
        }
    }
}
