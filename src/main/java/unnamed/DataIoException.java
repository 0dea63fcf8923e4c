/*
 * IOException subtype for data errors, built from a message and optionally a cause.
 */
package unnamed;

import java.io.IOException;

public class DataIoException extends IOException {

	public DataIoException(final String message) {
		super(message);
	}

	public DataIoException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
