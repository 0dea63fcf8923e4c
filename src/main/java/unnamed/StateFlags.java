/*
 * Holds two boolean flags and two integers as public fields with no behaviour.
 */
package unnamed;

public final class StateFlags {
    public boolean active;

    public boolean fixed;

    public int first;

    public int second;
}
