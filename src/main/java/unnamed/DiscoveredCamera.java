/*
 * Holds one search result: the two-argument constructor fills address and mode, while the empty
 * one leaves them null and 0 so that deviceDetails can be set instead.
 */
package unnamed;

import java.net.InetAddress;

/**
 * A camera the automatic search found: either its address with the connect mode to use
 * (e.g. 2 PTP/IP), or, for a camera with the HTTP JSON API, its device description.
 */
public final class DiscoveredCamera {
    public InetAddress address;
    public int mode;
    public CameraDeviceDetails deviceDetails;

    public DiscoveredCamera() {
    }

    public DiscoveredCamera(InetAddress address, int mode) {
        this.address = address;
        this.mode = mode;
    }
}
