/*
 * Immutable numerator and denominator pair; values are stored as given, without reduction.
 */
package unnamed;

/**
 * An EXIF rational number.
 */
public final class Rational {
    public final long numerator;
    public final long denominator;

    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }
}
