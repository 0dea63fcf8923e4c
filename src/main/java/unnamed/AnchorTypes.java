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

    public static void setImage(Context context, int drawableId, ImageView view) {
        view.setImageDrawable(context.getResources().getDrawable(drawableId));
    }

    /**
     * The indices 0 to count-1 of the known camera vendors, in the order that vendorIdOf maps to
     * USB vendor ids.
     */
    public static int[] listVendorIds(int count) {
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
        return (double) numerator / denominator / scale + base;
    }
}
