/*
 * Final exception type that passes its message straight to MessageExceptionBase.
 */
package unnamed;

public final class MessageException extends MessageExceptionBase {
   public MessageException(String message) {
      super(message);
   }
}
