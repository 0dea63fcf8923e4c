/*
 * Joins the Wi-Fi network named by ssid. It builds a WifiConfiguration and registers a
 * ConnectWifiReceiver for connectivity changes. It then adds and enables the network while
 * dropping the current one, and posts a DeferredTask for the progress dialog ten seconds later.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ralrovik.cameraconnectcast.ConnectActivity;

public final class ConnectRunnable implements Runnable
{
	public final WifiManager wifiManager;
	public final String password;
	public final String ssid;
	public final boolean searchAfter;
	public final Handler handler;
	public final ProgressDialog progressDialog;
	public final ConnectActivity activity;
	
	public ConnectRunnable(ConnectActivity activity, final String ssid, 
        	final String password, final WifiManager wifiManager, 
        	final boolean searchAfter, final Handler handler,
        	final ProgressDialog progressDialog)
	{
		this.activity = activity;
		this.ssid = ssid;
        this.password = password;
        this.wifiManager = wifiManager;
        this.searchAfter = searchAfter;
        this.handler = handler;
        this.progressDialog = progressDialog;
	}

	@Override
	public final void run()
	{
		WifiConfiguration configuration = new WifiConfiguration();
		// WifiConfiguration takes text SSIDs and keys in double quotes; the password is quoted
		// for a secured network, and an open network (no password) uses no key management.
		configuration.SSID = "\"" + ssid + "\"";
		if (!TextUtils.isEmpty(password))
		{
			configuration.preSharedKey = "\"" + password + "\"";
		}
		else
		{
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		
		// The receiver is registered before the network is added, so the connectivity change
		// caused by switching networks is not missed.
		ConnectWifiReceiver connWifiReceiver = 
				new ConnectWifiReceiver(activity, wifiManager, ssid, 
				searchAfter, handler, progressDialog);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		ContextCompat.registerReceiver(activity, connWifiReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		
		int netId = wifiManager.addNetwork(configuration);
		// enableNetwork with true disables every other saved network, and reconnect then joins the
		// one just enabled.
		wifiManager.disconnect();
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
        // Posted on the given handler to run 10000 ms later, whatever the receiver sees in the
        // meantime.
        handler.postDelayed(
        	new DeferredTask(progressDialog,
        	(byte) 14), 10000L);
	}
	
}
