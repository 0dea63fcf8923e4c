/*
 * Callback surface with no abstract methods, so any class can implement it and override only the
 * hooks it needs. The defaults report no live view, no polling, auto ISO and zero brightness, and
 * they allow zero delay and the default step.
 */
package unnamed;

/**
 * The screen that shows a camera model's shooting controls (the live view screen, or the photo
 * booth's live view). The camera models call it back through these methods; every method has an
 * empty default, so a screen overrides only what it shows.
 */
public interface ShootingSettings {
    default void log(String key, String value) {
    }

    default void log(String message) {
    }

    /**
     * The camera's values changed: show them again.
     */
    default void update() {
    }

    /**
     * Separate from update(); neither default forwards to the other, so a screen that wants both
     * paths overrides both.
     */
    default void update(boolean refreshLists) {
    }

    default void onDialogClosed() {
    }

    default void closeDialog() {
    }

    default void refreshView() {
    }

    /**
     * Records value as the current value of property code (e.g. the movie recording state).
     */
    default void setLock(int value, short code) {
    }

    /**
     * Starts the interval timer with the values of the interval dialog.
     */
    default void applyParameters(int interval, int numPics, int bulbTime, boolean skipFirst, boolean useBulb) {
    }

    /**
     * Starts focus bracketing: numPics pictures, the focus moved by focusStep (-3..3) between
     * them, delay seconds apart.
     */
    default void startFocusBracketing(int numPics, int focusStep, int delay) {
    }

    /**
     * The least number of pictures of the interval timer: with the first picture skipped one is
     * enough, otherwise two.
     */
    default int minIntervalFor(boolean skipFirst) {
        // Example: skipFirst true gives 1 and false gives 2.
        return skipFirst ? 1 : 2;
    }

    /**
     * A value was picked in one of the setting lists.
     */
    default void notifySelectionChanged() {
    }

    default boolean shouldPoll() {
        // The default answers that no polling is wanted.
        return false;
    }

    /**
     * The add/remove and register/unregister pairs are separate hooks with empty defaults; none of
     * them forwards to another.
     */
    default void addDeviceEventListener(DeviceEventListener listener) {
    }

    default void removeDeviceEventListener(DeviceEventListener listener) {
    }

    default void registerListener(DeviceEventListener listener) {
    }

    default void unregisterListener(DeviceEventListener listener) {
    }

    default boolean isLiveViewRunning() {
        return false;
    }

    default boolean isLiveViewActive() {
        // Both isLiveViewActive and isActive delegate to isLiveViewRunning, so overriding that one
        // method changes all three answers unless the others are overridden too.
        return isLiveViewRunning();
    }

    default boolean isActive() {
        return isLiveViewRunning();
    }

    default boolean allowsZeroDelay() {
        // Defaults to true, which permits a delay of zero.
        return true;
    }

    default void resetCapture() {
    }

    default void resetControls() {
    }

    default void setControlsEnabled(boolean enabled) {
    }

    default void setControlsVisible(boolean visible) {
    }

    default void setShutterEnabled(boolean enabled) {
    }

    default void onBulbStopped() {
    }

    default boolean usesDefaultStep() {
        // Default true; a screen overrides it to opt out of the default step.
        return true;
    }

    default void setIsoValue(int iso) {
    }

    /**
     * The ISO value on screen, -1 for auto.
     */
    default int getDisplayedIso() {
        // Returns -1, the auto marker, when not overridden.
        return -1;
    }

    default boolean isExposurePreviewEnabled() {
        return false;
    }

    default int getBrightness() {
        // Zero when not overridden, and setBrightness discards its value by default.
        return 0;
    }

    default void setBrightness(int brightness) {
    }

    default void delayRefresh(int millis) {
    }

    default void refreshShootingMode() {
    }

    default void refreshQualityView() {
    }

    default void refreshSizeView() {
    }

    default void startBulbIndicator() {
    }

    default void stopBulbIndicator() {
    }

    /**
     * A camera command of the live view poll finished.
     */
    default void onCommandDone() {
    }

    /**
     * Asks for property code to be read again after count polls.
     */
    default void requestUpdate(int count, short code) {
    }
}
