/*
 * A single raw HashMap of entries by index, so any key or value type fits.
 */
package unnamed;

import java.util.HashMap;

/**
 * Table of strings by index: each entry is a suffix of a prefix string (PrefixSubstringConsumer
 * fills it).
 */
public class SubstringTable {
    public final HashMap entries = new HashMap();
}
