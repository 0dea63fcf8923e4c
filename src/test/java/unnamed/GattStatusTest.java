/*
 * Checks that GattStatus.fromCode turns raw GATT callback codes into their constants and that a
 * code outside the table, whether large or negative, becomes UNKNOWN_STATUS_CODE instead of
 * failing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The raw status codes of Android's GATT callbacks map to their GattStatus. */
public class GattStatusTest
{
    @Test
    public void codesMapToTheirStatusAndUnknownCodesToUnknown()
    {
        assertEquals(GattStatus.SUCCESS, GattStatus.fromCode(0));
        assertEquals(GattStatus.INSUFFICIENT_AUTHENTICATION, GattStatus.fromCode(5));
        assertEquals(GattStatus.INSUFFICIENT_ENCRYPTION, GattStatus.fromCode(15));
        assertEquals(GattStatus.NO_RESOURCES, GattStatus.fromCode(0x80));
        assertEquals(GattStatus.ERROR, GattStatus.fromCode(133));
        assertEquals(GattStatus.FAILURE, GattStatus.fromCode(257));
        // Neither 0x1234 nor -1 is in the table, so both fall back to the unknown constant.
        assertEquals(GattStatus.UNKNOWN_STATUS_CODE, GattStatus.fromCode(0x1234));
        assertEquals(GattStatus.UNKNOWN_STATUS_CODE, GattStatus.fromCode(-1));
    }
}
