/*
 * A single static final compile-time constant, which the compiler inlines where it is used.
 */
package unnamed;

/**
 * Marker read before a parcel is written; always 0.
 */
public final class ParcelCompat {
    public static final int marker = 0;
}
