/*
 * Names the HTTP version, 1.0 or 1.1, of a status line.
 */
package unnamed;

/**
 * The HTTP version of a response status line.
 */
public enum HttpVersion {
    HTTP_1_0,
    HTTP_1_1
}
