/*
 * Uses Java's remainder, whose sign follows a: -7 % 3 is -1, and a b of 0 throws
 * ArithmeticException.
 */
package unnamed;

public final class ModuloOperator extends Closeable2
{
    @Override
    public final int apply(int a, int b)
    {
        return a % b;
    }
}
