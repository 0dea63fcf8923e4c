/*
 * Static helpers that join strings or finish a caller's StringBuilder; the builder is changed in
 * place and its whole content returned.
 */
package unnamed;

/**
 * String building helpers for toString methods.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendIntAndClose(StringBuilder sb, int value, String end) {
        // For example, a builder holding "id=" with 7 and ")" returns "id=7)".
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }

    public static String appendStringAndClose(StringBuilder sb, String value, String end) {
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }
}
