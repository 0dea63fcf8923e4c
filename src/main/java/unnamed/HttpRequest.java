/*
 * Reads the request line and headers of one image-server connection, then asks the HttpServer for
 * an answer and writes it back. execute is the entry point: it calls parse, passes the filled-in
 * request to server.serve and sends the result. A ResponseException or any other non-I/O exception
 * becomes a text response from HttpServer.newTextResponse. Query parameters and lower-cased
 * headers are kept in maps on the request, so serve must read them only after parse has run.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request to the image server: "METHOD /uri?query HTTP/1.1", then headers (names lower-cased).
 * method is 1 GET, 2 PUT, 3 POST, 4 DELETE, 5 HEAD, 6 OPTIONS, 0 anything else.
 */
public final class HttpRequest {
    /**
     * The order of this array defines the method numbers, because methodOf returns the index plus
     * one.
     */
    public static final String[] METHODS = {"GET", "PUT", "POST", "DELETE", "HEAD", "OPTIONS"};
    public final HttpServer server;
    public final InputStream input;
    public final OutputStream output;
    public int method;
    public String uri;
    public String queryString;
    public final HashMap<String, List<String>> parameters = new HashMap<>();
    public final HashMap<String, String> headers = new HashMap<>();

    public HttpRequest(HttpServer server, InputStream input, OutputStream output) {
        this.server = server;
        this.input = input;
        this.output = output;
    }

    /**
     * The match is exact and case-sensitive, so parse upper-cases the name first. For example,
     * "post" becomes "POST" and gives 3.
     */
    public static int methodOf(String name) {
        for (int i = 0; i < METHODS.length; i++) {
            if (METHODS[i].equals(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Reads the request line and headers. A malformed request line gives a ResponseException with
     * status 13 (Bad Request).
     */
    public void parse() throws IOException, ResponseException {
        // ISO-8859-1 maps every byte to exactly one char, so request line and header bytes read
        // without decoding errors.
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.ISO_8859_1));
        String line = reader.readLine();
        if (line == null) {
            throw new IOException("connection closed");
        }
        // "GET /a HTTP/1.1" splits into three parts; a line with no space gives one part and a 400
        // answer.
        String[] parts = line.trim().split(" ");
        if (parts.length < 2) {
            throw new ResponseException(13, "BAD REQUEST: Syntax error.");
        }
        method = methodOf(parts[0].toUpperCase(Locale.US));
        String target = parts[1];
        // The query is cut off before URL-decoding, so an encoded %3F in the path stays part of
        // the path.
        int question = target.indexOf('?');
        if (question >= 0) {
            queryString = target.substring(question + 1);
            decodeParameters(queryString);
            target = target.substring(0, question);
        }
        uri = HttpServer.decodeUrl(target);
        while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                // Lines without a colon after at least one character are skipped. A repeated
                // header name keeps only its last value.
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
    }

    public void decodeParameters(String query) {
        // Empty pieces from "&&" or a trailing "&" are skipped. "a=1&a=2&b" gives a with values 1
        // and 2, and b with one empty value.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            // Only the key is trimmed; the value keeps any spaces it decodes to.
            String key = HttpServer.decodeUrl(equals >= 0 ? pair.substring(0, equals) : pair).trim();
            String value = equals >= 0 ? HttpServer.decodeUrl(pair.substring(equals + 1)) : "";
            List<String> values = parameters.get(key);
            if (values == null) {
                values = new ArrayList<>();
                parameters.put(key, values);
            }
            values.add(value);
        }
    }

    /**
     * The image server takes no uploads: a request body is ignored.
     */
    public void parseBody(Map<String, String> files) throws IOException, ResponseException {
    }

    /**
     * Parses the request and sends the server's answer. No answer from serve() is an internal
     * error (29), as is any failure while serving.
     */
    public void execute() throws IOException {
        HttpResponse response;
        try {
            parse();
            response = server.serve(this);
            // A null from serve is answered with status 29, which maps to HTTP 500.
            if (response == null) {
                response = HttpServer.newTextResponse(29, "SERVER INTERNAL ERROR: Serve() returned a null response.");
            }
        } catch (ResponseException e) {
            response = HttpServer.newTextResponse(e.status, e.getMessage());
        } catch (IOException e) {
            // I/O failures propagate to the caller without any response being sent.
            throw e;
        } catch (Exception e) {
            response = HttpServer.newTextResponse(29, "SERVER INTERNAL ERROR: " + e.getMessage());
        }
        response.send(output);
    }
}
