package unnamed;

import android.os.Build;

public abstract class BuildCompat {
    public static final int LEVEL = 0;

    static {
        if (Build.VERSION.SDK_INT >= 30) {
            ExtensionVersions.query(30);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            ExtensionVersions.query(31);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            ExtensionVersions.query(33);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            ExtensionVersions.query(1000000);
        }
    }
}
