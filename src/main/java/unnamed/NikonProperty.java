/*
 * Enum of labelled property values, each tied to a 16-bit property code, plus a two-level lookup
 * built once when the class loads.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Named values of Nikon device properties, with their labels: the exposure program modes of
 * property 0x500E (20494). propertyTable maps a property code to its values and their entries.
 */
public enum NikonProperty {
    Mode_M((short) 20494, 1, "M"),
    Mode_P((short) 20494, 2, "P"),
    Mode_A((short) 20494, 3, "A"),
    Mode_S((short) 20494, 4, "S"),
    Mode_Auto((short) 20494, 32784, "AUTO"),
    Mode_Portrait((short) 20494, 32785, "Portrait"),
    Mode_Landscape((short) 20494, 32786, "Landscape"),
    Mode_Closeup((short) 20494, 32787, "Close up"),
    Mode_Sports((short) 20494, 32788, "Sports"),
    Mode_NightPortrait((short) 20494, 32789, "Night portrait"),
    Mode_FlashOff((short) 20494, 32790, "Flash off"),
    Mode_Child((short) 20494, 32791, "Child"),
    Mode_Scene((short) 20494, 32792, "SCENE"),
    Mode_Effects((short) 20494, 32793, "EFFECTS");

    /**
     * Raw Hashtable keyed by boxed Short code, each entry a Hashtable from boxed Integer value to
     * constant; lookups must box the same types, e.g. get(20494) boxes an Integer and misses,
     * while get((short) 20494) finds the modes.
     */
    public static final Hashtable propertyTable = new Hashtable();

    static {
        for (NikonProperty entry : values()) {
            Hashtable entries = (Hashtable) propertyTable.get(entry.code);
            if (entries == null) {
                entries = new Hashtable();
                propertyTable.put(entry.code, entries);
            }
            // A repeated code and value pair would replace the earlier constant in the inner
            // table.
            entries.put(entry.value, entry);
        }
    }

    public final short code;
    public final int value;
    public final String label;

    NikonProperty(short code, int value, String label) {
        this.code = code;
        this.value = value;
        this.label = label;
    }
}
