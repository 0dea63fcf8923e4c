/*
 * Describes a connected camera; getMake defaults to the manufacturer, which CameraModel
 * upper-cases to pick a model class.
 */
package unnamed;

/**
 * What a camera says about itself: maker, model and the operation codes it supports.
 */
public interface CameraInfo {
    boolean isValid();

    String getManufacturer();

    String getModel();

    /** The supported operation codes. */
    short[] getDeviceCodes();

    default String getMake() {
        return getManufacturer();
    }
}
