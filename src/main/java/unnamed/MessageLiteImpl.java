/*
 * Declares a lite protobuf message with three private int fields and a default instance that is
 * registered when the class loads. The runtime calls i with a method code to get message info, new
 * instances, builders or that default.
 */
package unnamed;

public final class MessageLiteImpl extends GeneratedMessageLite<MessageLiteImpl, MessageBuilder> {
  private static final MessageLiteImpl DEFAULT_INSTANCE = new MessageLiteImpl();
  // Accessed by the protobuf runtime through their field names.
  private int zzb;
  private int zzd;
  private int zze;

  static {
    GeneratedMessageLite.registerDefaultInstance(MessageLiteImpl.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object i(int method, GeneratedMessageLite message) {
    // Codes 1, 3, 4, 5 and 6 return byte 1, the message info, a new message, a builder and the
    // default instance.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        Object[] objects = {"", "", EnumVerifiers.FIELD_VERIFIER, ""};
        return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new MessageLiteImpl();
      case 4:
        return new MessageBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        throw null;
    }
  }
}
