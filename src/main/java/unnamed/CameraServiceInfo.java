/*
 * A mutable holder with two public string fields, both null until a caller assigns them.
 */
package unnamed;

/**
 * One service a camera lists in its UPnP device description (X_ScalarWebAPI_Service): its type,
 * e.g. "camera", and the URL of its action list.
 */
public final class CameraServiceInfo {
    public String serviceType;
    public String actionListUrl;
}
