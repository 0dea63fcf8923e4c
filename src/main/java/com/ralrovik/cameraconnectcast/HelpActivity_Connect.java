/*
 * Inherits the help screen's behavior unchanged under a separate activity class.
 */
package com.ralrovik.cameraconnectcast;

public class HelpActivity_Connect extends HelpActivity {
}
