/*
 * Maps the three LE PHY constants to short names. Any other value gives UNKNOWN_PHY.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Names a Bluetooth LE PHY for log lines.
 */
public final class PhyFormat {
    public static String format(int phy) {
        switch (phy) {
            case BluetoothDevice.PHY_LE_1M:
                return "LE_1M";
            case BluetoothDevice.PHY_LE_2M:
                return "LE_2M";
            case BluetoothDevice.PHY_LE_CODED:
                return "LE_CODED";
            default:
                return "UNKNOWN_PHY";
        }
    }
}
