/*
 * Message type with five int fields that start at nonzero values and a bitField0 that starts at 0.
 * Its q dispatcher uses the same request numbering as ProfileMessage: marker 1, a schema, a new
 * instance, an ImmutableWrapper around the default, the default itself, or a parser created once
 * under the class lock. The static block creates the default instance and then registers it with
 * the base class.
 */
package unnamed;

public final class UsageReportingConfig extends if2 {
    private static final UsageReportingConfig DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0;
    private int primaryLimit = 14;
    private int secondaryLimit = 11;
    private int timeoutSeconds = 60;
    private int retryCount = 13;
    private int batchSize = 11;

    @Override
    public final Object q(int methodToInvoke) {
        switch (methodToInvoke - 1) {
            default: {
                throw null;
            }
            case 0: {
                return (byte)1;
            }
            case 2: {
                Object[] objectArray = new Object[]{"", "", "", "", "", ""};
                return new vg2(DEFAULT_INSTANCE, "", objectArray);
            }
            case 3: {
                return new UsageReportingConfig();
            }
            case 4: {
                return new ImmutableWrapper(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: 
        }
        MessageParser parser = PARSER;
        if (parser == null) {
            // The parser is returned after the lock is released, but the second read inside the
            // lock still means only one parser is created.
            synchronized (UsageReportingConfig.class) {
                parser = PARSER;
                if (parser == null) {
                    PARSER = parser = new DefaultInstanceParser(DEFAULT_INSTANCE);
                }
            }
        }
        return parser;
    }

    static {
        UsageReportingConfig usageReportingConfig;
        // DEFAULT_INSTANCE is assigned before registration, so the base class and every q branch
        // receive the instance and not null.
        DEFAULT_INSTANCE = usageReportingConfig = new UsageReportingConfig();
        if2.m(UsageReportingConfig.class, usageReportingConfig);
    }
}
