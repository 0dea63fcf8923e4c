/*
 * Tests the QR mode of the connect screen: the phone camera's preview, a scanned camera QR code,
 * and the Wi-Fi network request that follows. The ConnectivityManager shadow records each
 * requestNetwork call, and requested() turns those records into SSID / key strings for assertions.
 * backCamera runs before each test to clear the records and add a back-facing camera, and noCamera
 * removes that camera afterwards. chooseQr opens the launcher in QR mode, with or without camera
 * permission.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioButton;

import com.budiyev.android.codescanner.CodeScannerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.QrScanner;

/** "QR" on the connect screen, the camera's QR code in the preview, then the camera's Wi-Fi is requested. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectQrCodeTest.RecordingConnectivityManager.class)
public class ConnectQrCodeTest
{
    /** Keeps the requests the app makes; the rest is Robolectric's connectivity shadow. */
    @Implements(ConnectivityManager.class)
    public static class RecordingConnectivityManager extends ShadowConnectivityManager
    {
        /**
         * The list is static so that the activity's ConnectivityManager and the test share it; it
         * is cleared before each test.
         */
        static final List<NetworkRequest> requests = new ArrayList<>();

        @Implementation
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback)
        {
            requests.add(request);
            // Passes the call on to Robolectric's shadow, so the callback is still registered as
            // usual.
            super.requestNetwork(request, callback);
        }
    }

    @Before
    public void backCamera()
    {
        RecordingConnectivityManager.requests.clear();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Adds camera id 0, facing back, for the scanner to open.
        ShadowCamera.addCameraInfo(0, info);
    }

    @After
    public void noCamera()
    {
        // Removed after each test so that the static camera list does not reach the next one.
        ShadowCamera.clearCameraInfo();
    }

    static ConnectActivity chooseQr(boolean grantCamera) throws Exception
    {
        if (grantCamera) {
            // Granted before the launcher starts, so the activity finds the permission already
            // held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        ConnectActivity activity = (ConnectActivity) AppStartTest.startLauncher();
        activity.findViewById(R.id.radio_qr).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The phone camera's preview of a QR code holding text (zxing's encoder), as an NV21 frame of the preview size. */
    static byte[] frameShowing(String text, int width, int height) throws Exception
    {
        // Example: a 640x480 preview gives side 360, a 460800-byte frame, left 140 and top 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is a full-size luma plane followed by a half-size interleaved chroma
        // plane, width*height*3/2 bytes in all.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, and only the luma plane is drawn below.
        Arrays.fill(frame, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                // Dark modules get luma 20 and everything else 235, giving the decoder strong
                // contrast.
                frame[y * width + x] = (byte) (dark ? 20 : 235);
            }
        }
        return frame;
    }

    static List<String> requested()
    {
        List<String> out = new ArrayList<>();
        for (NetworkRequest request : RecordingConnectivityManager.requests) {
            // The app's requests carry a WifiNetworkSpecifier, and this cast throws for any other
            // specifier.
            WifiNetworkSpecifier specifier = (WifiNetworkSpecifier) request.getNetworkSpecifier();
            // The key is compared with its quotes, because WifiConfiguration stores a passphrase
            // that way.
            out.add(specifier.ssidPatternMatcher.getPath() + " / " + specifier.wifiConfiguration.preSharedKey);
        }
        return out;
    }

    @Test
    public void qrCodeInThePreviewJoinsTheCameraWifi() throws Exception
    {
        ConnectActivity activity = chooseQr(true);
        CodeScannerView scannerView = activity.findViewById(R.id.scanner_view);
        assertEquals(View.VISIBLE, scannerView.getVisibility());
        // Robolectric makes no surfaces: the preview surface appears as on a phone
        SurfaceView surface = (SurfaceView) scannerView.getChildAt(0);
        // Robolectric's fake holder is the one that the scanner's surface callbacks were added to.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        // Fires surfaceCreated by hand on a copy of the callbacks, which starts the scanner's
        // camera preview.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        QrScanner scanner = activity.qrScanner;
        assertTrue(scanner.previewActive);

        // The frame is built at the scanner's own preview size, so it decodes as a real preview
        // frame would.
        scannerView.showPreviewFrame(frameShowing("S:DIRECT-ab12;C:EOS;P:secret99", scanner.scannerCore.previewWidth, scanner.scannerCore.previewHeight));
        // The request does not happen within the showPreviewFrame call, so the test waits for it.
        ConnectManualIpTest.waitFor(() -> !RecordingConnectivityManager.requests.isEmpty());

        assertEquals(List.of("DIRECT-ab12 / \"secret99\""), requested());
        // After the request, the screen switches to manual mode.
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_manual)).isChecked());
    }

    @Test
    public void qrTextNamesTheWifiAndNeedsAllThreeFields() throws Exception
    {
        ConnectActivity activity = chooseQr(true);
        // A code without the P field is ignored: no request is made, and the mode stays QR.
        activity.onQrFound(new Result("S:ab12;C:EOS", null, null, BarcodeFormat.QR_CODE));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(), requested());
        assertFalse(((RadioButton) activity.findViewById(R.id.radio_manual)).isChecked());

        activity.onQrFound(new Result("S:ab12;C:EOS;P:secret99", null, null, BarcodeFormat.QR_CODE));
        ShadowLooper.idleMainLooper();
        // An S field without the DIRECT- prefix gets that prefix, followed by a colon and the C
        // field, in the SSID.
        assertEquals(List.of("DIRECT-ab12:EOS / \"secret99\""), requested());
    }

    @Test
    public void deniedCameraPermissionLeavesTheScannerOff() throws Exception
    {
        ConnectActivity activity = chooseQr(false);
        // Without permission, the activity asks for the camera with request code 35, which is
        // answered here as denied.
        assertEquals(35, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(35, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.scanner_view).getVisibility());
        assertFalse(activity.qrScanner.initialized);
    }
}
