/*
 * Wraps a handle so it can be queued and found by value. hashCode returns the handle itself, which
 * keeps it consistent with equals in hash-based collections.
 */
package unnamed;

/**
 * A queued handle. Two keys are equal when their handles are, so a queue can drop every entry of
 * one handle with remove().
 */
public final class HandleKey {
    public final int handle;

    public HandleKey(int handle) {
        this.handle = handle;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HandleKey && ((HandleKey) other).handle == handle;
    }

    @Override
    public int hashCode() {
        return handle;
    }
}
