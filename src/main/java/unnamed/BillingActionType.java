/*
 * Enumerates billing broadcast action kinds; each carries a byte code, and toString prints that
 * code in decimal.
 */
package unnamed;

public enum BillingActionType {
    BROADCAST_ACTION_UNSPECIFIED(0),
    PURCHASES_UPDATED_ACTION(1),
    LOCAL_PURCHASES_UPDATED_ACTION(2),
    ALTERNATIVE_BILLING_ACTION(3);

    public final byte value;

    BillingActionType(int value) {
        this.value = (byte) value;
    }

    @Override
    public final String toString() {
        return Integer.toString(value);
    }
}
