/*
 * Collects one camera's description fields after construction; only kind is fixed, the others
 * start null and services starts empty.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A camera's UPnP device description, fetched from the LOCATION an SSDP answer named.
 */
public final class CameraDeviceDetails {
    public final byte kind;
    public Object location;
    public Object friendlyName;
    public Object modelName;
    public Object manufacturer;
    public final ArrayList<CameraServiceInfo> services = new ArrayList<>();

    public CameraDeviceDetails(byte kind) {
        this.kind = kind;
    }
}
