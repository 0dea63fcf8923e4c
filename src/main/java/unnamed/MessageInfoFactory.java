/*
 * Schema factory whose behavior depends on kind; INSTANCE uses kind 0. For kind 0, a type is
 * supported when it is a GeneratedMessageLite subclass, and its message info comes from calling
 * invoke(3) on the type's default instance. Other kinds support no type and throw
 * IllegalStateException when asked for info.
 */
package unnamed;

public final class MessageInfoFactory implements SchemaFactory {
    public static final MessageInfoFactory INSTANCE = new MessageInfoFactory((byte) 0);
    public final byte kind;

    public MessageInfoFactory(byte b) {
        this.kind = b;
    }

    @Override
    public final boolean isSupported(Class messageType) {
        switch (this.kind) {
            case (byte) 0:
                return GeneratedMessageLite.class.isAssignableFrom(messageType);
            default:
                return false;
        }
    }

    @Override
    public final MessageInfo createMessageInfo(Class messageType) {
        switch (this.kind) {
            case (byte) 0:
                // After the Errors.warn call, an unsupported type yields null rather than an
                // exception.
                if (!GeneratedMessageLite.class.isAssignableFrom(messageType)) {
                    Errors.warn("Unsupported message type: ".concat(messageType.getName()));
                    return null;
                }
                try {
                    return (MessageInfo) GeneratedMessageLite.defaultInstance(messageType.asSubclass(GeneratedMessageLite.class)).invoke(3);
                } catch (Exception e) {
                    // Any exception from the lookup or the cast is reported and turned into a null
                    // result, so callers must handle null.
                    ErrorLogger.report("Unable to get message info for ".concat(messageType.getName()), e);
                    return null;
                }
            default:
                throw new IllegalStateException("This should never be called.");
        }
    }
}
