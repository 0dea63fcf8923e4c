/*
 * Groups of integer constants in static arrays.
 */
package unnamed;

public abstract class StyleableAttrs {
    /**
     * All six arrays are public and mutable, so a write through any reference changes the values
     * for every reader.
     */
    public static final int[] attrsBasic = {16843173, 16843551, 16844359, 2130968630, 2130969412};
    public static final int[] attrsCompound = {2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272};
    public static final int[] attrsExtended = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969263, 2130969273, 2130969274, 2130969275, 2130970212};
    /**
     * Holds no new values: 2130969271 and 2130969272 also appear in attrsCompound, and 2130969274
     * in attrsExtended.
     */
    public static final int[] attrsTheme = {2130969271, 2130969272, 2130969274};
    public static final int[] attrsText = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    /**
     * 16843173 is shared with attrsBasic.
     */
    public static final int[] attrsSpacing = {16843173, 16844052};
}
