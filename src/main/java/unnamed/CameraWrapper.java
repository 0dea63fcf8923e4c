/*
 * Pairs a CameraSession with fixed metadata: getMetadata returns the stored value, writes go
 * straight to the delegate, and the inner wrapper is the delegate itself if it also implements
 * InnerWrapper.
 */
package unnamed;

public final class CameraWrapper implements CameraSession, InnerWrapper {

    public final CameraSession delegate;
    public final CameraMetadata metadata;

    public CameraWrapper(CameraSession delegate, CameraMetadata metadata) {
        this.delegate = delegate;
        this.metadata = metadata;
    }

    @Override
    public InnerWrapper getInnerWrapper() {
        CameraSession apiResponse = this.delegate;
        // Yields null instead of throwing when the delegate is not an InnerWrapper, so callers
        // must check.
        return apiResponse instanceof InnerWrapper ? (InnerWrapper) apiResponse : null;
    }

    @Override
    public CameraMetadata getMetadata() {
        return metadata;
    }

    @Override
    public void writeValue(Object update) {
        delegate.writeValue(update);
    }
}
