/*
 * Reports a remote file's byte count through an HTTP HEAD request, so no body is downloaded; a
 * null source, any IOException or any runtime failure gives 0.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The size of a file the camera serves over HTTP, from the Content-Length of a HEAD request; 0
 * when it cannot be read.
 */
public final class NameHasher {
    private NameHasher() {
    }

    public static long contentLength(String source) {
        if (source == null) {
            return 0L;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                // getContentLengthLong returns -1 when the length is unknown, and max maps that to
                // 0, while e.g. 2048 passes through; disconnect runs in finally either way.
                return Math.max(0L, connection.getContentLengthLong());
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return 0L;
        }
    }
}
