/*
 * Makes plain HTTP calls for cameras with an HTTP JSON API: JSON posts that return text, GET
 * streams and whole-body downloads. post catches its I/O failures, while openStream and download
 * throw them.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP for the HTTP JSON cameras: JSON-RPC posts, streams and whole-file downloads.
 */
public final class HttpUtil {
    public static final int TIMEOUT_MS = 10000;

    public static String post(String url, String body) {
        return post(url, body, TIMEOUT_MS);
    }

    /**
     * The response body; an empty string when the request failed.
     */
    public static String post(String url, String body, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Fixed-length streaming sends the body with a Content-Length instead of buffering it
            // inside the connection.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            // HttpURLConnection throws from getInputStream for error statuses, so an HTTP error
            // also ends in the empty-string result.
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Callers tell failure apart only by the empty string; the cause goes to the log.
            AppLog.logger.warn("POST %s failed: %s", url, e.getMessage());
            return "";
        } finally {
            // The connection is released on both the success and the failure path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The body of a GET, to be read by the caller and closed; null for a null URL.
     */
    public static InputStream openStream(String url) throws IOException {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        int code = connection.getResponseCode();
        // Any status outside 200 to 299 disconnects and throws, so callers only ever receive a
        // success body.
        if (code < 200 || code > 299) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        // The connection stays open while the stream is read; the caller's close ends it.
        return connection.getInputStream();
    }

    public static byte[] download(String url) throws IOException {
        InputStream in = openStream(url);
        if (in == null) {
            // A null URL, which openStream answers with null, is turned into an IOException here.
            throw new IOException("no url");
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int n;
        // The stream is read to its end in 16 KB chunks; readAll itself does not close it.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
