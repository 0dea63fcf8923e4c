/*
 * On each call, builds a fresh platform node named internal.platform with a getVersion child. The
 * shared PLATFORM instance does this, while EMPTY and any other type return null.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class PlatformCallable implements Callable {
    public static final PlatformCallable PLATFORM = new PlatformCallable((byte) 0);
    public static final PlatformCallable EMPTY = new PlatformCallable((byte) 1);
    public final byte type;

    public PlatformCallable(byte type) {
        this.type = type;
    }

    @Override
    public final Object call() {
        switch (type) {
            case 0: {
                // Each call creates new node instances, so two callers never receive the same
                // tree.
                PlatformNode platformNode = new PlatformMethod("internal.platform", (byte) 4);

                PlatformMethod getVersionMethod = new PlatformMethod("getVersion", (byte) 3);

                // Register getVersion as a child of the platform node
                platformNode.children.put("getVersion", getVersionMethod);

                return platformNode;
            }
            default: {
                return null;
            }
        }
    }

}
