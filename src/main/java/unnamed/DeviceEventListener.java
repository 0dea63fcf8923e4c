/*
 * Callback interface for device events such as state changes, connection, messages, errors,
 * volume, values and levels. Every method has an empty default body, so an implementer overrides
 * only the events it cares about and any event it leaves out is ignored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Device-Event-Callback
 */
public interface DeviceEventListener {
    default void onStateChanged(final int state) {
    }

    default void onMessage(final String address, final String message) {
    }

    default void onStatus(final int status) {
    }

    default void onError2(final int error) {
    }

    default void onStart2() {
    }

    default void onRetry(final int retryCount) {
    }

    default void onVolume(final int volume) {
    }

    default void onValue(final int key, final short value) {
    }

    default void onConnected() {
    }

    default void onDisconnected() {
    }

    default void onList(short world_id, ArrayList items) {
    }

    default void onCode(short code) {
    }

    default void onItems(List items) {
    }

    default void onReady() {
    }

    default void onStop2() {

    }

    default void onLevel(int deviceType, float level) {
    }
}
