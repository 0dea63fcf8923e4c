/*
 * Reports the outcome of loading one object's info by handle: a failure, or the loaded ObjectInfo.
 */
package unnamed;

/**
 * Answer to an object-info request (GetObjectInfo) for one handle.
 */
public interface Listener {
    /** The info could not be read; the handle has been dropped from the list. */
    void onFailure(int handle);

    void onLoaded(int handle, ObjectInfo info);
}
