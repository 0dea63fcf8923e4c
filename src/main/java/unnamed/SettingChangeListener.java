/*
 * Turns a picker selection in the speedlite dialog into a camera property write. The selected
 * index is looked up in the dialog's exposure or factor value list. The value is sent as property
 * -11829 only while the Canon controls' camera is connected, and it is logged whether or not it
 * was sent.
 */
package unnamed;

public final class SettingChangeListener implements SelectionListener {
    // 0 sets the flash exposure compensation, anything else the factor.
    public final byte mode;
    public final SpeedliteDialogFragment owner;

    public SettingChangeListener(SpeedliteDialogFragment speedliteDialogFragment, byte b) {
        this.mode = b;
        this.owner = speedliteDialogFragment;
    }

    @Override
    public final void onItemSelected(int num1, int num2) {
        byte b = this.mode;
        SpeedliteDialogFragment speedliteDialogFragment = this.owner;
        switch (b) {
            case 0:
                // Only num1 is read here, as the index into exposureValues.
                int intValue = ((Integer) speedliteDialogFragment.exposureValues.get(num1)).intValue();
                CameraDownloadManager cameraDownloadManager = ((CanonShootingControls) speedliteDialogFragment.cameraHolder.target).camera;
                if (cameraDownloadManager != null && cameraDownloadManager.connected) {
                    // The value goes in the top byte of the fifth word; for example, 2 becomes 2
                    // << 24 = 33554432.
                    cameraDownloadManager.postSetProperty((short) -11829, new int[]{52, 4356, 8192, 0, intValue << 24, 0, 0, 0, 0, 0, 0, 0, 0}, null);
                }
                speedliteDialogFragment.cameraInfo.logPair("set comp", "" + intValue);
                return;
            default:
                int intValue2 = ((Integer) speedliteDialogFragment.factorValues.get(num1)).intValue();
                CameraDownloadManager cameraDownloadManager2 = ((CanonShootingControls) speedliteDialogFragment.cameraHolder.target).camera;
                if (cameraDownloadManager2 != null && cameraDownloadManager2.connected) {
                    // Here the value is shifted into bits 16 to 23, so 3 becomes 196608.
                    cameraDownloadManager2.postSetProperty((short) -11829, new int[]{52, 69892, 4096, 0, intValue2 << 16, 0, 0, 0, 0, 0, 0, 0, 0}, null);
                }
                speedliteDialogFragment.cameraInfo.logPair("set factor", "" + intValue2);
                return;
        }
    }
}
