/*
 * A Key whose instances all compare equal, with a hash taken from the class object and so fixed
 * within a process.
 */
package unnamed;

import java.util.Arrays;

public final class SingletonKey implements Key {
    public static final SingletonKey INSTANCE;

    @Override
    public final boolean equals(Object other) {
        return other instanceof SingletonKey;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{SingletonKey.class});
    }

    static {
        INSTANCE = new SingletonKey();
    }
}
