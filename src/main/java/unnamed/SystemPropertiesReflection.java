/*
 * Looks up android.os.SystemProperties by reflection once at class load and exposes its two-string
 * get method, or null if the class or that method cannot be found.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class SystemPropertiesReflection {
    public static final Method getProperty;

    static {
        Method getMethod = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            getMethod = clazz.getMethod("get", new Class[]{String.class, String.class});
            // These lookups only confirm that the methods exist; a failure here is printed, but
            // getProperty still holds get.
            clazz.getMethod("getInt", new Class[]{String.class, Integer.TYPE});
            clazz.getMethod("getLong", new Class[]{String.class, Long.TYPE});
            clazz.getMethod("getBoolean", new Class[]{String.class, Boolean.TYPE});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getProperty = getMethod;
        }
    }
}
