/*
 * BiConsumer that, for each key and start offset it receives, stores the tail of a fixed prefix
 * string in the owner's entries map.
 */
package unnamed;

import java.util.HashMap;
import java.util.function.BiConsumer;

public final class PrefixSubstringConsumer implements BiConsumer {
    public final SubstringTable owner;
    public final String prefix;

    public PrefixSubstringConsumer(SubstringTable owner, String string) {
        this.owner = owner;
        this.prefix = string;
    }

    @Override
    public final void accept(Object object, Object object2) {
        Integer n = (Integer)object;
        Integer n2 = (Integer)object2;
        HashMap hashMap = this.owner.entries;
        // The second argument is the start index, so offset 2 on "abcd" stores "cd"; an offset
        // past the length throws.
        String string = this.prefix.substring(n2);
        hashMap.put(n, string);
    }
}
