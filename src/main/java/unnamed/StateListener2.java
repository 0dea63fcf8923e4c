/*
 * Callback interface for changes of a Device: start and stop, plus separate notifications for
 * level, count, index, name, value, mode and flag, each naming the device that changed.
 */
package unnamed;

public interface StateListener2 {

    public void onLevelChanged(Device device, int level);

    public void onStart(Device device);

    public void onStop(Device device);

    public void onCountChanged(Device device, int count);

    public void onIndexChanged(Device device, int index);

    public void onNameChanged(Device device, String name);

    public void onValueChanged(Device device, String summary);

    public void onModeChanged(Device device, int mode);

    public void onFlagChanged(Device device, boolean bool);
}
