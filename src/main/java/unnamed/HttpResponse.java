/*
 * Holds one image-server answer and writes it to the connection in HTTP/1.1 form. The caller
 * builds it with a status number, mime type, body stream and length, adds headers, then calls send
 * once. send writes the head, copies the body and closes the body stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * One answer of the image server: status, mime type, body and extra headers. The status is a
 * number from 1 (see STATUS_CODES: 2 OK, 6 Partial Content, 15 Forbidden, 26 Range Not
 * Satisfiable, 29 Internal Server Error). The connection is closed after each answer, so a body
 * of unknown length (totalBytes -1) simply runs to the end of the stream.
 */
public final class HttpResponse {
    /**
     * STATUS_CODES and STATUS_TEXTS are parallel arrays of 32 entries each, indexed by status - 1.
     */
    public static final int[] STATUS_CODES = {101, 200, 201, 202, 204, 206, 207, 301, 302, 303, 304, 307, 400, 401, 403, 404,
            405, 406, 408, 409, 410, 411, 412, 413, 415, 416, 417, 429, 500, 501, 503, 505};
    public static final String[] STATUS_TEXTS = {"Switching Protocols", "OK", "Created", "Accepted", "No Content",
            "Partial Content", "Multi-Status", "Moved Permanently", "Found", "See Other", "Not Modified",
            "Temporary Redirect", "Bad Request", "Unauthorized", "Forbidden", "Not Found", "Method Not Allowed",
            "Not Acceptable", "Request Timeout", "Conflict", "Gone", "Length Required", "Precondition Failed",
            "Payload Too Large", "Unsupported Media Type", "Requested Range Not Satisfiable", "Expectation Failed",
            "Too Many Requests", "Internal Server Error", "Not Implemented", "Service Unavailable",
            "HTTP Version Not Supported"};

    public final int status;
    public final String mimeType;
    public final InputStream data;
    public final long totalBytes;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public HttpResponse(int status, String mimeType, InputStream data, long totalBytes) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
        this.totalBytes = totalBytes;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public int getStatusCode() {
        // status must be 1 to 32: 13 gives 400 and 29 gives 500, while 0 or 33 throws
        // ArrayIndexOutOfBoundsException.
        return STATUS_CODES[status - 1];
    }

    public boolean hasHeader(String name) {
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes status line, headers and body; a body with a Content-Length header (or a known
     * totalBytes) is cut to that length.
     */
    public void send(OutputStream out) throws IOException {
        // A new formatter per call avoids sharing a SimpleDateFormat between threads. The GMT zone
        // makes the Date header match its literal suffix.
        SimpleDateFormat gmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(getStatusCode()).append(' ').append(STATUS_TEXTS[status - 1]).append("\r\n");
        if (mimeType != null) {
            head.append("Content-Type: ").append(mimeType).append("\r\n");
        }
        head.append("Date: ").append(gmt.format(new Date())).append("\r\n");
        long length = totalBytes;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            if (header.getKey().equalsIgnoreCase("Content-Length")) {
                // An explicit Content-Length header overrides totalBytes as the body length. A
                // non-numeric value throws here, before any byte is written.
                length = Long.parseLong(header.getValue().trim());
            }
        }
        // The length is added from totalBytes only when no header of any letter case already gives
        // it, so it is never written twice.
        if (totalBytes >= 0 && !hasHeader("Content-Length")) {
            head.append("Content-Length: ").append(totalBytes).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
        if (data != null) {
            byte[] buffer = new byte[16384];
            // left < 0 reads until the stream ends. A positive left caps each read; for example,
            // 20000 bytes are read as 16384 then 3616. A left of 0 sends no body.
            long left = length;
            while (left != 0) {
                int n = data.read(buffer, 0, left < 0 ? buffer.length : (int) Math.min(buffer.length, left));
                // A stream that ends early stops the copy, leaving the body shorter than the
                // declared length.
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                if (left > 0) {
                    left -= n;
                }
            }
            // The body stream is closed whenever data was given, even when the length was reached
            // before its end.
            HttpServer.closeQuietly(data);
        }
        out.flush();
    }
}
