package com.ralrovik.cameraconnectcast;

import com.android.billingclient.api.PlayBillingService;

import org.junit.After;

import stubs.camera.StandInCamera;

/** Tests against the stand-in camera: no purchase before or after each test, the camera stopped after it. */
public abstract class CameraTestBase
{
    StandInCamera camera;

    {
        PlayBillingService.clear();
    }

    @After
    public void tearDown()
    {
        PlayBillingService.clear();
        if (camera != null) {
            camera.stop();
        }
    }
}
