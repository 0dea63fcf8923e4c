/*
 * Five constant integer identifier arrays with no behavior. The arrays are public and not copied,
 * so any caller can change their contents.
 */
package unnamed;

public abstract class StyleableIds {
    public static final int[] PRIMARY_IDS = new int[]{2130969138};
    public static final int[] QUATERNARY_IDS = new int[]{16842804, 2130970213, 2130970214, 2130970215, 2130970217, 2130970218, 2130970219};
    public static final int[] QUINARY_IDS = new int[]{2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969550, 2130969551};
    public static final int[] SECONDARY_IDS = new int[]{2130968639, 2130969294, 2130969929, 2130970241};
    public static final int[] TERTIARY_IDS = new int[]{2130970228, 2130970229, 2130970230, 2130970231, 2130970232, 2130970233, 2130970234, 2130970235, 2130970236, 2130970237, 2130970238, 2130970239, 2130970240};
}
