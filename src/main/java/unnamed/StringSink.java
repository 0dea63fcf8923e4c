/*
 * Accumulates appended text in one builder; toString returns everything appended so far.
 */
package unnamed;

/**
 * Collects the JSON text.
 */
public final class StringSink {
    public final StringBuilder builder = new StringBuilder();

    public void append(String text) {
        builder.append(text);
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
