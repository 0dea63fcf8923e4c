package unnamed;

import libcore.io.Memory;

public abstract class NativeMemoryConstants {
    public static final int ZERO;

    static {
        ZERO = 0;
        // referencing Memory makes class initialisation fail where it is absent
        Class<Memory> memoryClass = Memory.class;
    }
}
