package unnamed;

import android.os.IInterface;

/**
 * Binder callback that receives the reply of ResultSender.reply.
 */
public interface ReplyCallback extends IInterface {
}
