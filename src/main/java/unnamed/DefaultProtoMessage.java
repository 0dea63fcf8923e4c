/*
 * Protocol-buffer style message with three private fields and a shared default instance registered
 * in the static block. The j method serves as a dispatcher that returns metadata, a schema, a
 * fresh instance, a builder or the default instance, depending on the numeric request.
 */
package unnamed;

public final class DefaultProtoMessage extends ov2 {
    private static final DefaultProtoMessage DEFAULT_INSTANCE;

    static {
        DefaultProtoMessage instance = new DefaultProtoMessage();
        DEFAULT_INSTANCE = instance;
        f(DefaultProtoMessage.class, instance);
    }

    private int flags;
    private boolean active;
    private boolean enabled;

    @Override
    public final Object j(int method) {
        int index = method - 1;
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ProtoBuilder(DEFAULT_INSTANCE);
                }
                return new DefaultProtoMessage();
            }
            Object[] objects = {"", "", ""};
            return new ProtoSchema(DEFAULT_INSTANCE, "", objects);
        }
        return (byte)1;
    }
}
