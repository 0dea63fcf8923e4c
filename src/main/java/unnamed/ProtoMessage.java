/*
 * Lite protobuf message with two repeated message lists and three int fields; a single default
 * instance is created and registered when the class loads.
 */
package unnamed;

public final class ProtoMessage extends GeneratedMessageLite2 {

    private static final ProtoMessage defaultInstance;
    private int flags_;
    private int id_;
    private MessageList items_;
    private MessageList otherItems_;
    private int type_;

    static {
        ProtoMessage protoMessage = new ProtoMessage();
        defaultInstance = protoMessage;
        GeneratedMessageLite2.register(ProtoMessage.class, protoMessage);
    }

    public ProtoMessage() {
        // Both lists start as the shared empty list.
        MessageList emptyList = MessageArrayList.EMPTY_LIST;
        this.items_ = emptyList;
        this.otherItems_ = emptyList;
    }

    @Override
    public final Object dynamicMethod(int i, GeneratedMessageLite2 generatedMessageLite2) {
        // The method code is shifted down by one: 1 gives the byte 1, 3 the schema info, 4 a new
        // instance, 5 a builder on the default instance and 6 the default instance. Any other
        // code, including 2, throws NullPointerException.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new StructInfo(defaultInstance, "", new Object[]{"", "", Platform.instance, "", NestedMessage.class, "", NestedMessage.class, ""});
            case 3:
                return new ProtoMessage();
            case 4:
                return new Builder(defaultInstance);
            case 5:
                return defaultInstance;
            default:
                throw null;
        }
    }
}
