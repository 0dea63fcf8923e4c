// Stand-in for the code-scanner library's CodeScannerView (no registry serves it): a frame that holds the camera preview, and takes preview frames in place of the phone camera.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    public boolean flashButtonVisible = true;
    public boolean autoFocusButtonVisible = true;
    private Camera.PreviewCallback codeScanner;

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFlashButtonVisible(boolean visible) {
        flashButtonVisible = visible;
    }

    public void setAutoFocusButtonVisible(boolean visible) {
        autoFocusButtonVisible = visible;
    }

    /** The scanner that decodes this view's preview registers itself here, as the library's scanner does. */
    public void setCodeScanner(Camera.PreviewCallback scanner) {
        codeScanner = scanner;
    }

    /** Stands in for the phone camera: hands the scanner one preview frame (NV21, the camera's preview size). */
    public void showPreviewFrame(byte[] nv21) {
        if (codeScanner != null) {
            codeScanner.onPreviewFrame(nv21, null);
        }
    }
}
