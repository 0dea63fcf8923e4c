/*
 * Value object holding two byte arrays; its equality, hash and string form go by array contents
 * rather than identity.
 */
package unnamed;

import java.util.Arrays;

public final class ExperimentIds extends ExperimentBase {
    public final byte[] clearBlob;
    public final byte[] encryptedBlob;

    public ExperimentIds(byte[] clearBlob, byte[] encryptedBlob) {
        this.clearBlob = clearBlob;
        this.encryptedBlob = encryptedBlob;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Two instances with different arrays of equal bytes are equal; both arrays must match,
        // and null matches only null.
        if (other instanceof ExperimentBase) {
            ExperimentBase base = (ExperimentBase) other;
            byte[] otherBlob = base instanceof ExperimentIds ? ((ExperimentIds) base).clearBlob : ((ExperimentIds) base).clearBlob;
            if (Arrays.equals(this.clearBlob, otherBlob)) {
                byte[] otherEncrypted = base instanceof ExperimentIds ? ((ExperimentIds) base).encryptedBlob : ((ExperimentIds) base).encryptedBlob;
                if (Arrays.equals(this.encryptedBlob, otherEncrypted)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the two array hashes with the multiplier 1000003; with both arrays null each
        // hash is 0, and the result is 1000003 * 1000003 truncated to int, -721379959.
        return ((Arrays.hashCode(this.clearBlob) ^ 1000003) * 1000003) ^ Arrays.hashCode(this.encryptedBlob);
    }

    @Override
    public final String toString() {
        return "ExperimentIds{clearBlob=" + Arrays.toString(this.clearBlob) + ", encryptedBlob=" + Arrays.toString(this.encryptedBlob) + "}";
    }
}
