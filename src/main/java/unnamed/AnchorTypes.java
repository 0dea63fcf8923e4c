/*
 * Static helpers with no shared state: message building, HTTP/2 error names, drawable loading, an
 * index array and scaled addition.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * Small view and lookup helpers shared by the camera screens.
 */
public final class AnchorTypes {
    private AnchorTypes() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * The message for a bad pair of byte bounds: prefix, the minimum, the maximum, suffix.
     */
    public static String formatBounds(int min, int max, String prefix, String suffix) {
        // formatBounds(10, 5, "minBytes = ", "]") gives "minBytes = 10, maxBytes = 5]". Only the
        // text between the two numbers is fixed.
        return prefix + min + ", maxBytes = " + max + suffix;
    }

    /**
     * Appends the name and the number to the builder and returns its text.
     */
    public static String appendAndBuild(StringBuilder sb, String name, int number) {
        // The builder is changed in place, so a second call on the same builder keeps the earlier
        // text: "a1" first, then "a1b2".
        sb.append(name);
        sb.append(number);
        return sb.toString();
    }

    private static final String[] STREAM_ERRORS = {"NO_ERROR", "PROTOCOL_ERROR", "INTERNAL_ERROR",
            "FLOW_CONTROL_ERROR", "SETTINGS_TIMEOUT", "STREAM_CLOSED", "FRAME_SIZE_ERROR",
            "REFUSED_STREAM", "CANCEL", "COMPRESSION_ERROR", "CONNECT_ERROR", "ENHANCE_YOUR_CALM",
            "INADEQUATE_SECURITY", "HTTP_1_1_REQUIRED"};

    /**
     * The name of an HTTP/2 stream error code (RFC 7540 section 7).
     */
    public static String errorCodeName(int code) {
        // 8 gives "CANCEL". 14 and -1 fall outside the table and come back as their digits, "14"
        // and "-1".
        return code >= 0 && code < STREAM_ERRORS.length ? STREAM_ERRORS[code] : String.valueOf(code);
    }

    public static void setImage(Context context, int drawableId, ImageView view) {
        // Loads the drawable without a theme. An unknown id throws Resources.NotFoundException.
        view.setImageDrawable(context.getResources().getDrawable(drawableId));
    }

    /**
     * The indices 0 to count-1 of the known camera vendors, in the order that vendorIdOf maps to
     * USB vendor ids.
     */
    public static int[] listVendorIds(int count) {
        // Zero gives an empty array, and a negative count throws NegativeArraySizeException.
        int[] indices = new int[count];
        for (int i = 0; i < count; i++) {
            indices[i] = i;
        }
        return indices;
    }

    /**
     * base + numerator / denominator / scale, e.g. minutes or seconds of a GPS coordinate added to
     * its degrees: addScaled(1, 60, 30, 48.0) is 48.5.
     */
    public static double addScaled(int denominator, double scale, int numerator, double base) {
        // Casting numerator first makes both divisions floating-point, so addScaled(60, 1, 30, 0)
        // is 0.5, not 0. A zero denominator gives infinity or NaN rather than an exception.
        return (double) numerator / denominator / scale + base;
    }
}
