/*
 * A mutable holder of one focus frame's position, size divisors and type, filled in field by
 * field.
 */
package unnamed;

/**
 * One focus frame of a live view frame: its position in sensor coordinates, the divisors that give
 * its size from the image size, and its type (2 = in focus, 3 = failed).
 */
public final class FrameInfo {
    public int x;
    public int y;
    public float scaleX;
    public float scaleY;
    public int type;
}
