/*
 * Builds JSON text straight into a StringSink: single characters go out as they are, strings are
 * quoted and escaped, and indent only clears the first flag while space writes nothing.
 */
package unnamed;

/**
 * Writes JSON text to a sink; first is true until the first element of the current structure.
 */
public class JsonWriter {
    public final StringSink sink;
    public boolean first;

    public JsonWriter(StringSink sink) {
        this.sink = sink;
        this.first = true;
    }

    public void writeChar(char c) {
        sink.append(String.valueOf(c));
    }

    public void indent() {
        first = false;
    }

    public void space() {
    }

    /** A quoted JSON string. */
    public void writeString(String value) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A quote or backslash gets one backslash in front of it; characters from 0x20 up,
            // including non-ASCII, pass through unchanged.
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                // A control character below 0x20 becomes a backslash, the letter u and four
                // lower-case hex digits: a tab (9) becomes 0009 after the u, and a newline (10)
                // becomes 000a.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sink.append(sb.append('"').toString());
    }
}
