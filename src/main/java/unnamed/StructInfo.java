/*
 * Holds a default message, an info string and an object table, and decodes an integer flag value
 * from the string's leading chars. getKind maps the flags to 1, 2 or 3.
 */
package unnamed;

public final class StructInfo {
    public final AbstractMessageLite defaultInstance;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public StructInfo(AbstractMessageLite nullMessageInfo, String string, Object[] objects) {
        this.defaultInstance = nullMessageInfo;
        this.info = string;
        this.objects = objects;
        // The flags are packed 13 bits per char; chars below 0xD800 end the value
        char first = string.charAt(0);
        // A first char of 0x0005 gives flags 5 directly.
        if (first < '\ud800') {
            this.flags = first;
            return;
        }
        int value = first & 8191;
        int i = 1;
        int shift = 13;
        char next;
        while (true) {
            int i2 = i + 1;
            next = string.charAt(i);
            if (next < '\ud800') {
                break;
            }
            // Each continuation char adds its low 13 bits, and the terminating char is shifted in
            // unmasked. Chars 0xD801 then 0x0002 give 6145, then 6145 | 2 << 13 = 22529.
            value |= (next & 8191) << shift;
            shift += 13;
            i = i2;
        }
        this.flags = value | next << shift;
    }

    /**
     * Bit 0 takes priority: flags 5 gives 1, flags 4 gives 3 and flags 2 gives 2.
     */
    public final int getKind() {
        int flags = this.flags;
        if ((flags & 1) != 0) {
            return 1;
        }
        if ((flags & 4) == 4) {
            return 3;
        }
        return 2;
    }
}
