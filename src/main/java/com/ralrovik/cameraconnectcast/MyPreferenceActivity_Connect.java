/*
 * Extends MyPreferenceActivity unchanged and reuses its whole settings-screen setup.
 */
package com.ralrovik.cameraconnectcast;

public class MyPreferenceActivity_Connect extends MyPreferenceActivity {

}
