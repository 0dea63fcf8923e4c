/*
 * Two public constant int arrays, holding two and seven ids, with no logic of their own.
 */
package unnamed;

/**
 * Styleable attribute id arrays.
 */
public abstract class StyleableIds2 {
    public static final int[] pairAttrIds =
            {2130969411, 2130969967};

    public static final int[] sevenAttrIds =
            {16842931, 2130969430, 2130969431, 2130969432, 2130969481, 2130969491, 2130969492};
}
