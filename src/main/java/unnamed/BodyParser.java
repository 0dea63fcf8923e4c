/*
 * Declares one operation that turns a byte array into a ParsedBody. The two boolean flags are
 * passed alongside the bytes.
 */
package unnamed;

/**
 * Parses a message body from its bytes.
 */
public interface BodyParser {
    ParsedBody parseBytes(byte[] bytes, boolean skipBody, boolean fragment);
}
