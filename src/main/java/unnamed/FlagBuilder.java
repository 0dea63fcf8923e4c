/*
 * Holds three untyped slots, options, value and current, with no logic.
 */
package unnamed;

/**
 * Builds flags: the options they share, and the listener registration it keeps while building.
 */
public final class FlagBuilder {
    public Object options;
    public Object value;
    public Object current;
}
