package unnamed;

import libcore.io.Memory;

/**
 * MemoryConstants is an abstract class which stores a constant related to
 * the memory system.
 */
public abstract class MemoryConstants {

    public static final int SECOND;

    static {
        // Assigned here rather than at declaration, so SECOND is no compile-time constant.
        SECOND = 0;
        // referencing the class makes it load together with this one
        Class<Memory> memoryClass = Memory.class;
    }

}
