package com.ralrovik.cameraconnectcast;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.PlayBillingService;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.camera.StandInCamera;

/** Tests against the stand-in camera: no purchase before or after each test, the camera stopped after it. */
public abstract class CameraTestBase
{
    StandInCamera camera;

    {
        // This is an instance initializer, so it runs for every test, because JUnit makes a new
        // instance per test method, and it runs before any @Before method.
        PlayBillingService.clear();
    }

    @After
    public void tearDown() throws Exception
    {
        PlayBillingService.clear();
        try {
            endSession();
        } finally {
            if (camera != null) {
                camera.stop();
            }
        }
    }

    /**
     * Ends within this test what the app keeps across tests: its camera session (a later disconnect would
     * reach the next test), and the share paths FileProvider keeps for this test's data directory.
     */
    static void endSession() throws Exception
    {
        CCC app = (CCC) RuntimeEnvironment.getApplication();
        if (app.cameraSession != null && app.cameraSession.connected) {
            app.cameraSession.closeSession(false);
            ConnectManualIpTest.waitFor(() -> !app.cameraSession.connected);
        }
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }
}
