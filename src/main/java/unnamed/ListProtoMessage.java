/*
 * A message type with a timestamp and two value lists that registers its shared default instance
 * at class load; dispatch answers numbered requests with the default, a new instance, a builder or
 * field layout data.
 */
package unnamed;

public final class ListProtoMessage extends GeneratedMessageLite2 {
    private static final ListProtoMessage DEFAULT_INSTANCE = new ListProtoMessage();
    private int bitField0;
    private long timestamp;
    private ProtoFieldList values;
    private ProtoFieldList extraValues;

    static {
        GeneratedMessageLite2.registerDefault(ListProtoMessage.class, ListProtoMessage.DEFAULT_INSTANCE);
    }

    {
        // Both lists start as the shared EmptyProtoList.EMPTY, so a new message never holds null
        // lists.
        EmptyProtoList list = EmptyProtoList.EMPTY;
        this.values = list;
        this.extraValues = list;
    }

    @Override
    public final Object dispatch(int operation, GeneratedMessageLite2 arg2) {
        // Switches on operation minus 1; operation 5 returns a MessageBuilder on the default
        // instance, and operation 2 or any unlisted value reaches throw null, which raises a
        // NullPointerException.
        switch(operation - 1) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                Object[] objectsArray = {"", "", "", ""};
                ListProtoMessage message = ListProtoMessage.DEFAULT_INSTANCE;
                return new StructInfo(message, "", objectsArray);
            }
            case 3: {
                return new ListProtoMessage();
            }
            case 4: {
                return new MessageBuilder(ListProtoMessage.DEFAULT_INSTANCE);
            }
            case 5: {
                return ListProtoMessage.DEFAULT_INSTANCE;
            }
            default: {
                throw null;
            }
        }
    }
}
