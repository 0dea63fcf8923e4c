/*
 * Builds a DelegateLastClassLoader that searches the given dex path before its parent loader.
 */
package unnamed;

import dalvik.system.DelegateLastClassLoader;

public abstract class ClassLoaderFactory {
    public static DelegateLastClassLoader createDelegateLastClassLoader(ClassLoader parent, String dexFile) {
        return new DelegateLastClassLoader(dexFile, parent);
    }

    public static void preloadClasses() {

    }
}
