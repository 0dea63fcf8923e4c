/*
 * MARKER is a unique object, so path entries are tested against it by identity; no other value can
 * equal it.
 */
package unnamed;

/**
 * Placeholder entries of a JSON element path: MARKER stands for an element still being opened
 * and prints as nothing.
 */
public final class PathSentinels {
    public static final Object MARKER = new Object();
}
