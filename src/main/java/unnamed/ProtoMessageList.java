/*
 * Keeps one shared default instance, created in the static block, and answers the numbered
 * requests of q from it: a marker byte, a vg2 built from it, a fresh instance, an ImmutableWrapper
 * around it, the instance itself, or a parser built on first use.
 */
package unnamed;

public final class ProtoMessageList extends if2 {
    private static final ProtoMessageList DEFAULT_INSTANCE;
    private static volatile rg2 PARSER;
    private int bitField0;
    private wf2 items;
    private int syntax;

    static {
        ProtoMessageList defaultInstance = new ProtoMessageList();
        DEFAULT_INSTANCE = defaultInstance;
        if2.m(ProtoMessageList.class, defaultInstance);
    }

    {
        // Every new instance, the default one included, starts with items set to ug2.o and syntax
        // 1.
        items = ug2.o;
        syntax = 1;
    }

    @Override
    public final Object q(int method) {
        // Requests are 1-based, so q(3) gives method - 1 = 2 and builds the vg2; q(2) and any
        // value outside 1 and 3 to 7 reach the default branch.
        switch (method - 1) {
            case 0 -> {
                return (byte) 1;
            }
            case 2 -> {
                Object[] objects = new Object[]{"", "", FieldVerifier.INSTANCE, "", ProtoMessageType.class};
                ProtoMessageList defaultInstance = DEFAULT_INSTANCE;
                return new vg2(defaultInstance, "", objects);
            }
            case 3 -> {
                return new ProtoMessageList();
            }
            case 4 -> {
                return new ImmutableWrapper(DEFAULT_INSTANCE);
            }
            case 5 -> {
                return DEFAULT_INSTANCE;
            }
            case 6 -> {
                rg2 parser = PARSER;
                // The volatile read skips the lock once PARSER is set, and the second read inside
                // the lock stops two threads from each building an hf2.
                if (parser == null) {
                    synchronized (ProtoMessageList.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new hf2(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default -> {
                throw null;
            }
        }
    }
}
