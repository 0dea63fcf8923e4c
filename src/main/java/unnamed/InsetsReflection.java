/*
 * Looks up, once at class load, Drawable's getOpticalInsets method and the left, top, right and
 * bottom fields of android.graphics.Insets by reflection, then publishes them in static fields.
 * The result is all or nothing: if any lookup fails, every handle is null and available is false,
 * so callers need only check available before using them.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

abstract public class InsetsReflection {
    static public boolean available;
    static public Method opticalInsetsMethod;
    static public Field leftField;
    static public Field topField;
    static public Field rightField;
    static public Field bottomField;

    static {
        boolean isAvailable;
        Method insetsMethod;
        Field leftField;
        Field topField;
        Field rightField;
        Field bottomField;
        // Starts true and is cleared by any failed lookup; the later lookups still run, but their
        // results are discarded.
        boolean success = true;

        try {
            // getMethod finds only public methods, inherited ones included, and throws
            // NoSuchMethodException when the platform lacks this one.
            insetsMethod = Drawable.class.getMethod("getOpticalInsets");
        } catch (NoSuchMethodException e) {
            success = false;
            insetsMethod = null;
        }
        try {
            // Each field lookup loads the class again inside its own try, so a missing class or
            // field is caught per field and marks the whole set unavailable.
            Class<?> insetsClass = Class.forName("android.graphics.Insets");
            leftField = insetsClass.getField("left");
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            success = false;
            leftField = null;
        }
        try {
            Class<?> insetsClass = Class.forName("android.graphics.Insets");
            topField = insetsClass.getField("top");
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            success = false;
            topField = null;
        }
        try {
            Class<?> insetsClass = Class.forName("android.graphics.Insets");
            rightField = insetsClass.getField("right");
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            success = false;
            rightField = null;
        }
        try {
            Class<?> insetsClass = Class.forName("android.graphics.Insets");
            bottomField = insetsClass.getField("bottom");
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            success = false;
            bottomField = null;
        }

        if (success) {
            InsetsReflection.opticalInsetsMethod = insetsMethod;
            InsetsReflection.leftField = leftField;
            InsetsReflection.topField = topField;
            InsetsReflection.rightField = rightField;
            InsetsReflection.bottomField = bottomField;
            isAvailable = true;
        } else {
            InsetsReflection.opticalInsetsMethod = null;
            InsetsReflection.leftField = null;
            InsetsReflection.topField = null;
            InsetsReflection.rightField = null;
            InsetsReflection.bottomField = null;
            isAvailable = false;
        }
        InsetsReflection.available = isAvailable;
    }
}
