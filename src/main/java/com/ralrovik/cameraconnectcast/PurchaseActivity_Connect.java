/*
 * Adds nothing to PurchaseActivity, so it is the same screen under another class name.
 */
package com.ralrovik.cameraconnectcast;

public class PurchaseActivity_Connect extends PurchaseActivity {}
