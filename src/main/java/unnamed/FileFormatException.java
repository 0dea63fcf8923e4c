/*
 * An IOException subtype carrying a message and optional cause, plus a public handled flag that
 * callers may set.
 */
package unnamed;

import java.io.IOException;

public class FileFormatException extends IOException
{
    public boolean handled;
    
    public FileFormatException(final String message) {
        super(message);
    }
    
    public FileFormatException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
