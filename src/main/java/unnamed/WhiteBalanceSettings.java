/*
 * A plain holder with no behaviour. Each user decides what the untyped first and second fields
 * hold, so readers must cast them back to the type that was stored.
 */
package unnamed;

/**
 * A pair of values with a text and a number: the camera's white balance (first the mode names,
 * second the colour temperatures, text the current mode, number the current temperature), or in
 * a transfer the finish time (first, a long[1]).
 */
public final class WhiteBalanceSettings {
    public Object first;
    public Object second;
    public String text;
    public int number;

    public WhiteBalanceSettings() {
    }
}
