/*
 * Holds one public static table of sixteen int values for callers to index.
 */
package unnamed;

public abstract class ThemeAttrs {
    public static final int[] themeAttrs = {16842994, 16843062, 2130968621, 2130969656, 2130969721, 2130969722, 2130969723,
            2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729, 2130969867, 2130969909, 2130970243};
}
