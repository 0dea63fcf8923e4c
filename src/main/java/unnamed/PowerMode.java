/*
 * Three power modes, declared in the order balanced, high and low power, so ordinal() yields 0, 1
 * and 2.
 */
package unnamed;

public enum PowerMode
{
    BALANCED(0),
    HIGH(1),
    LOW_POWER(2);

    PowerMode(final int value) {
    }
}
