/*
 * Waits for a camera response. Only when its code is 8193 does it post a property change task,
 * carrying the stored code and value, back to the model.
 */
package unnamed;

public final class ShortCodeListener implements CameraEventListener {
    public final CameraModel model;
    public final int propertyCode;
    public final int propertyValue;
    public final byte kind;

    @Override
    public final void onResponse(short eventCode) {
        switch (kind) {
            case 0:
                if (eventCode == 8193) {
                    model.postTask(new PropertyChangeTask(model, propertyCode, propertyValue, (byte) 0));
                }
                return;
            default: {
                // Any kind other than 0 treats the model as ExposureControl and builds the task
                // with kind 1. The cast runs before the code check, so a model of another type
                // throws ClassCastException for every response.
                ExposureControl exposureControl = (ExposureControl) model;
                if (eventCode == 8193) {
                    exposureControl.postTask(new PropertyChangeTask(exposureControl, propertyCode, propertyValue, (byte) 1));
                }
                return;
            }
        }
    }

    public ShortCodeListener(CameraModel cameraModel, int code, int value, byte b2) {
        kind = b2;
        model = cameraModel;
        propertyCode = code;
        propertyValue = value;
    }
}
