/*
 * Holds a view, a map of captured property values and a list of tracked targets. Two instances are
 * equal when they refer to the same view object and hold equal maps. trackedTargets plays no part
 * in equality, hashing or printing.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class TransitionValues {
    public final View view;
    public final HashMap values = new HashMap<>();
    public final ArrayList trackedTargets = new ArrayList<>();

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof TransitionValues) {
            TransitionValues that = (TransitionValues) other;
            return view == that.view && values.equals(that.values);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the view's hash times 31 with the map's hash, using the same two parts that
        // equals compares.
        int result = 31 * view.hashCode();
        result = result + values.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        String result = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        result += "    view = " + view + "\n";
        result += "    values:";
        // Map keys must be Strings for this cast loop.
        for (String s : (Set<String>) values.keySet()) {
            result += "    " + s + ": " + values.get(s) + "\n";
        }
        return result;
    }
}
