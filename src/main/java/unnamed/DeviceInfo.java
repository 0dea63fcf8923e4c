/*
 * Parses the data set by moving one offset through it. Fixed header fields come first, then
 * strings and code arrays whose lengths come from the data itself, so each length must be read
 * before the next field's position is known. A parse that throws keeps the fields already read,
 * leaves the rest at their empty defaults and sets valid to false.
 */
package unnamed;

/**
 * The PTP DeviceInfo data set (answer to GetDeviceInfo 0x1001): versions, the supported
 * operations, events and properties, then manufacturer, model, device version and serial number.
 */
public class DeviceInfo implements CameraInfo {
    public int standardVersion;
    public int vendorExtensionId;
    public int vendorExtensionVersion;
    public String vendorExtensionDesc = "";
    public short[] operations = new short[0];
    public short[] events = new short[0];
    public short[] properties = new short[0];
    public String manufacturer = "";
    public String model = "";
    public String deviceVersion = "";
    public String serialNumber = "";
    public boolean valid;

    public DeviceInfo(CameraErrorCodes data) {
        try {
            // The mask turns a signed 16-bit read into 0..65535; for example, -1 becomes 65535.
            standardVersion = data.readShort(0) & 0xFFFF;
            vendorExtensionId = data.readInt(2);
            vendorExtensionVersion = data.readShort(6) & 0xFFFF;
            int pos = 8;
            vendorExtensionDesc = data.readString(pos);
            // A string takes a length byte plus two bytes per counted character, so a count of 5
            // advances pos by 11.
            pos += 1 + 2 * data.readCharCount(pos);
            pos += 2; // functional mode
            operations = readCodes(data, pos);
            // An array takes a 4-byte count plus two bytes per code, so 3 operations advance pos
            // by 10.
            pos += 4 + 2 * operations.length;
            events = readCodes(data, pos);
            pos += 4 + 2 * events.length;
            properties = readCodes(data, pos);
            pos += 4 + 2 * properties.length;
            // These arrays are only skipped, but their counts are still needed to find the strings
            // after them.
            pos += 4 + 2 * data.readInt(pos); // capture formats
            pos += 4 + 2 * data.readInt(pos); // image formats
            manufacturer = data.readString(pos);
            pos += 1 + 2 * data.readCharCount(pos);
            model = data.readString(pos);
            pos += 1 + 2 * data.readCharCount(pos);
            deviceVersion = data.readString(pos);
            pos += 1 + 2 * data.readCharCount(pos);
            serialNumber = data.readString(pos);
            valid = true;
        } catch (RuntimeException e) {
            // A truncated data set leaves the info invalid.
            valid = false;
        }
    }

    private static short[] readCodes(CameraErrorCodes data, int pos) {
        // A negative count makes the allocation throw, and the constructor's catch turns that into
        // an invalid info.
        int count = data.readInt(pos);
        short[] codes = new short[count];
        for (int i = 0; i < count; i++) {
            codes[i] = data.readShort(pos + 4 + 2 * i);
        }
        return codes;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public short[] getDeviceCodes() {
        // Returns the operations array itself, the same one getOperations returns, so a caller's
        // changes are seen by every other reader.
        return operations;
    }

    public short[] getOperations() {
        return operations;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public String toString() {
        // Empty fields still add their spaces, so an invalid info gives two spaces.
        return manufacturer + " " + model + " " + deviceVersion;
    }
}
