/*
 * Extends LiveViewActivity unchanged; every member and behaviour comes from the parent.
 */
package com.ralrovik.cameraconnectcast;

public class LiveViewActivity_Portrait extends LiveViewActivity {

}
