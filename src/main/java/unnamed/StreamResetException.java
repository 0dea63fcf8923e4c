/*
 * Signals a reset stream; it keeps the raw code and puts the name from AnchorTypes.errorCodeName
 * in the message.
 */
package unnamed;

import java.io.IOException;

public final class StreamResetException extends IOException {
    public final int errorCode;

    public StreamResetException(int i) {
        super("stream was reset: ".concat(AnchorTypes.errorCodeName(i)));
        this.errorCode = i;
    }
}
