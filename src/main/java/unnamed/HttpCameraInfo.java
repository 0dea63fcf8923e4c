/*
 * Adapts the device details of an HTTP JSON camera to the CameraInfo interface, so such cameras
 * can be matched by maker and model like PTP devices.
 */
package unnamed;

/**
 * The device info of a camera reached through its HTTP JSON API: the maker reads "HTTP_" + the
 * description's manufacturer in capitals (so "HTTP_SONY..." picks the HTTP driver), the model is
 * the description's model name. Such a camera has no PTP operation codes.
 */
public final class HttpCameraInfo implements CameraInfo {
    public final CameraDeviceDetails details;

    public HttpCameraInfo(CameraDeviceDetails details) {
        this.details = details;
    }

    @Override
    public boolean isValid() {
        // Both the details and their manufacturer must be present; getManufacturer should only be
        // trusted after this returns true.
        return this.details != null && this.details.manufacturer != null;
    }

    @Override
    public String getManufacturer() {
        // Locale.ENGLISH keeps the upper-casing independent of the phone's language. For example,
        // "Sony" always becomes "HTTP_SONY".
        return "HTTP_" + String.valueOf(this.details.manufacturer).toUpperCase(java.util.Locale.ENGLISH);
    }

    @Override
    public String getModel() {
        return this.details.modelName != null ? String.valueOf(this.details.modelName) : "";
    }

    @Override
    public short[] getDeviceCodes() {
        // An empty array, not null, so callers can loop over the codes without a check.
        return new short[0];
    }
}
