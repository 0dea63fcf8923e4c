/*
 * On API level 30 and above, the static initializer queries SDK extension versions for four
 * extension identifiers and discards each result. LEVEL stays zero.
 */
package unnamed;

import android.os.Build;
import android.os.ext.SdkExtensions;

public abstract class BuildCompat {
    public static final int LEVEL = 0;

    static {
        if (Build.VERSION.SDK_INT >= 30) {
            SdkExtensions.getExtensionVersion(30);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            SdkExtensions.getExtensionVersion(31);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            SdkExtensions.getExtensionVersion(33);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            SdkExtensions.getExtensionVersion(1000000);
        }
    }
}
