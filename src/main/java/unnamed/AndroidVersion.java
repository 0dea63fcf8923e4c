/*
 * Reports a scaled SDK level: SDK_INT times 100000 below 36, otherwise
 * Errors.getExtensionVersion().
 */
package unnamed;

import android.os.Build;

public abstract class AndroidVersion {
    public static int getApiLevel() {
        int i = Build.VERSION.SDK_INT;
        return i < 36 ? i * 100000 : Errors.getExtensionVersion();
    }
}
