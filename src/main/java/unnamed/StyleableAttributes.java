/*
 * Holds fixed integer arrays for attribute lookup. Within each array the values are listed in
 * ascending order, and several arrays share values, so editing one entry may mean editing its
 * copies elsewhere.
 */
package unnamed;

public abstract class StyleableAttributes
{

    public static final int ATTRS_A[] = {
        16843534, 2130969871
    };
    /**
     * Every value here also appears in ATTRS_L and ATTRS_M.
     */
    public static final int ATTRS_B[] = {
        16843247, 16843248, 16843249, 2130969078, 2130969991, 2130969992
    };
    public static final int ATTRS_C[] = {
        16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130969071, 2130969072,
        2130969073, 2130969077, 2130969737, 2130969797
    };
    /**
     * Its single value is also the last entry of ATTRS_E.
     */
    public static final int ATTRS_D[] = {
        2130970247
    };
    public static final int ATTRS_E[] = {
        16842930, 16843256, 2130969138, 2130969139, 2130970247
    };
    /**
     * Holds the same values as ATTRS_E without its final entry.
     */
    public static final int ATTRS_F[] = {
        16842930, 16843256, 2130969138, 2130969139
    };
    public static final int ATTRS_G[] = {
        16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241,
        16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129,
        2130968626, 2130968628, 2130969065, 2130969068, 2130969122, 2130969124, 2130969279, 2130969336,
        2130969342, 2130969375, 2130969408, 2130969426, 2130969752, 2130969785, 2130969870, 2130969899,
        2130969921, 2130969990, 2130970148, 2130970274
    };
    /**
     * Its first value also opens ATTRS_K and is the fourth value of ATTRS_G.
     */
    public static final int ATTRS_H[] = {
        16842994, 16843049, 16843050, 2130968627
    };
    public static final int ATTRS_I[] = {
        16843239, 2130969368, 2130969753
    };
    public static final int ATTRS_J[] = {
        16843039, 16843040, 2130969627, 2130969632
    };
    public static final int ATTRS_K[] = {
        16842994, 16843062, 2130968621, 2130969656, 2130969721, 2130969722, 2130969723, 2130969724,
        2130969725, 2130969726, 2130969727, 2130969728, 2130969729, 2130969867, 2130969909, 2130970243
    };
    /**
     * ATTRS_L and ATTRS_M hold identical values but are separate arrays, so a change to an element
     * of one does not reach the other.
     */
    public static final int ATTRS_L[] = {
        16843247, 16843248, 16843249, 16843627, 16843628, 2130969078, 2130969991, 2130969992,
        2130970000, 2130970001
    };
    public static final int ATTRS_M[] = {
        16843247, 16843248, 16843249, 16843627, 16843628, 2130969078, 2130969991, 2130969992,
        2130970000, 2130970001
    };

}
