/*
 * Reacts to two Bluetooth broadcasts for a ListenerDispatcher. A discovered device whose name
 * equals deviceName is handed, with serviceUuid, to an ActionRunnable2 posted on the dispatcher's
 * handler. A pairing request while the dispatcher's state is not 5 stores the pairing key as the
 * dispatcher's pin, sets state 5 and schedules a PairingDelayTask 2.5 seconds later, so repeated
 * requests are ignored until the state changes.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.UUID;

public final class BluetoothPairReceiver extends BroadcastReceiver
{

    public final String deviceName;
    public final BluetoothAdapter bluetoothAdapter;
    public final UUID serviceUuid;
    public BluetoothSocket socket;
    public HandlerThread handlerThread;
    public Handler handler;
    public final ListenerDispatcher manager;

    public BluetoothPairReceiver(ListenerDispatcher dispatcher, String s, BluetoothAdapter bluetoothAdapter, UUID uuid)
    {
        deviceName = s;
        this.bluetoothAdapter = bluetoothAdapter;
        serviceUuid = uuid;
        manager = dispatcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("android.bluetooth.device.action.FOUND".equals(action))
        {
            BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            // getName() can return null for a device whose name is not yet known, so it is checked
            // before the exact, case-sensitive match.
            if (device != null && device.getName() != null && device.getName().equals(deviceName))
            {
                manager.handler.post(new ActionRunnable2(this, device, serviceUuid, (byte) 0));
            }
            return;
        }
        if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(action) && manager.state != 5)
        {
            System.out.println("pairing finished");
            BluetoothDevice pairingDevice = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            // The key defaults to 0 when the extra is absent, and is formatted by ExceptionFactory
            // before it becomes the pin.
            manager.pin = ExceptionFactory.format(intent.getIntExtra("android.bluetooth.device.extra.PAIRING_KEY", 0), "");
            Log.d("AG", "Start Auto Pairing.");
            manager.setState(5);
            manager.handler.postDelayed(new PairingDelayTask(this), 2500L);
        }
    }
}
