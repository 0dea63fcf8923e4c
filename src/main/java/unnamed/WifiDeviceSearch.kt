/*
 * Runs a camera search on the current Wi-Fi network. start() sets things up once per instance,
 * holds a multicast lock, and either shows the location-permission dialog or registers
 * network-state receivers. It then binds the process to a Wi-Fi network, publishes the current
 * SSID and makes a first connection attempt through searchAt. searchAt rejects SSIDs that do not
 * match the port's vendor id, resolves the host and hands it to the activity's connectToIp
 * together with startCount. startCount works as a generation counter, so a search scheduled for an
 * earlier start does nothing. parseDiscoveryResponse turns a discovery datagram into a
 * DiscoveredCamera by reading its headers and fetching the device description XML.
 */
package unnamed

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log

import androidx.core.content.ContextCompat

import com.ralrovik.cameraconnectcast.R
import com.ralrovik.commonlib.helper.WifiApControl

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringReader
import java.net.DatagramPacket
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.InetAddress
import java.util.ArrayList
import java.util.Collections
import java.util.Hashtable
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService

import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * All search state lives in mutable fields. callback, wifiManager and wifiApControl are only set
 * by start, and most methods read them without checks, so start must run before shouldSearch,
 * scheduleSearch, searchAt or stop.
 */
class WifiDeviceSearch {
    /**
     * Each call stores the client as the new callback and clears ignoreFilters. The rest of the
     * setup runs only when no search is active, so a start during a running search changes nothing
     * else.
     */
    fun start(client: CameraClient) {
        Log.d(logTag, "start wifi search")
        callback = client
        // One-time setup for this instance: it resets the flags and creates the two receivers that
        // later register and unregister calls reuse.
        if (!initialized) {
            val debugTree: LogTree = DebugLogTree()
            // If the new tree is the root logger, this returns from start itself, so no search
            // begins on that call.
            if (debugTree === AppLog.rootLogger) {
                Errors.fail("Cannot plant Timber into itself.")
                return
            }
            // The list is locked while the forest array is rebuilt, so the array is always a
            // snapshot of the whole list.
            synchronized(AppLog.trees) {
                AppLog.trees.add(debugTree)
                AppLog.forest = AppLog.trees.toArray(arrayOfNulls<LogTree>(0))
            }
            ssid = null
            // The handler is bound to the main looper, so the delayed runs posted by
            // scheduleSearch execute on the UI thread.
            handler = Handler(Looper.getMainLooper())
            searching = false
            receiverRegistered = false
            searchReceiverRegistered = false
            permissionDialogShown = false
            locationGranted = false
            // Both receivers are single instances that are registered again after each stop; the
            // receiverRegistered and searchReceiverRegistered flags record whether each one is
            // currently registered.
            wifiStateReceiver = NetworkStateReceiver(this, 0.toByte())
            searchResultReceiver = SearchResultReceiver(this)
            initialized = true
        }
        // Clearing the flag on every start makes isSsidEligible apply its prefix filter again.
        this.ignoreFilters = false
        if (!this.searching) {
            this.searching = true
            // Bumping the counter makes delayed runs from the previous search stale. For example,
            // scheduleSearch captures 3, then stop and start raise the counter to 4, and the
            // posted runnable sees 3 != 4 and skips.
            this.startCount++
            Log.d(logTag, "numStarts " + this.startCount)
            // The system services come from the application context and are fetched only once,
            // then kept for every later start.
            if (this.locationManager == null) {
                val lm = client.activity.applicationContext
                    .getSystemService(Context.LOCATION_SERVICE) as LocationManager
                this.locationManager = lm
            }
            // wifiApControl is built together with wifiManager, so both exist from the first start
            // on; later code dereferences wifiApControl with !!.
            if (!this::wifiManager.isInitialized) {
                val wm = client.activity.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
                this.wifiManager = wm
                this.wifiApControl = WifiApControl(wifiManager)
            }
            // The platform delivers multicast packets to the app only while a multicast lock is
            // held. A lock is created for each start, and stop releases it when held.
            this.multicastLock = this.wifiManager.createMulticastLock("acmesoftlock")
            val minteger: WifiManager.MulticastLock = this.multicastLock!!
            minteger.setReferenceCounted(true)
            if (this.multicastLock!!.isHeld) {
                this.multicastLock!!.release()
            }
            this.multicastLock!!.acquire()
            this.multicastLock!!.isHeld
            // The permission dialog is considered only on the first start. Later starts pick the
            // receiver set from locationGranted, which the dialog path, onPermissionGranted or
            // onPermissionDenied have set.
            if (!this.permissionDialogShown) {
                val host = client
                this.permissionDialogShown = true
                // In this branch no receiver is registered yet. onPermissionGranted and
                // onPermissionDenied register one later, but only while searching and only if
                // receiverRegistered is still false.
                if (host.needsPermission()) {
                    val gpsDialog: Dialog = AlertDialog.Builder(
                        host.activity,
                        R.style.AlertTheme
                    ).setTitle(
                        host.activity.getString(
                            android.R.string.dialog_alert_title
                        )
                    )
                        .setMessage(host.activity.getString(R.string.grantGps))
                        .setPositiveButton(
                            host.activity.getString(
                                android.R.string.ok
                            ),
                            GpsDialogListener(host, 1.toByte())
                        )
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .create()
                    // The dialog cannot be closed by a tap outside it, so it ends only through its
                    // OK button listener.
                    gpsDialog.setCanceledOnTouchOutside(false)
                    gpsDialog.show()
                } else {
                    // No permission is needed, so the search runs as if location were granted; the
                    // called method also sets locationGranted.
                    this.registerReceiversWithLocation()
                }
            } else if (this.locationGranted) {
                this.registerReceiversWithLocation()
            } else {
                this.registerReceivers()
            }
            // The current binding is dropped before rebinding, so the process ends up bound to a
            // Wi-Fi network that exists now, or to none.
            this.unbindNetwork()
            this.bindWifiNetwork()
            // The platform reports the SSID in double quotes; updateSsid removes them before the
            // value is passed on.
            val s2 = this.wifiManager.connectionInfo.ssid
            this.updateSsid(s2)
            // The first attempt runs at once. Later attempts come through scheduleSearch, which
            // checks shouldSearch and isSsidEligible first.
            this.searchNikonAndCanon()
        }
    }

    @JvmField
    var lastError: Throwable? = null

    /**
     * Set to true once the permission question has been handled, by start or by either permission
     * callback. After that, start no longer shows the dialog.
     */
    @JvmField
    var permissionDialogShown = false

    @JvmField
    val logTag: String = WifiDeviceSearch::class.java.simpleName

    /**
     * Marked volatile so that a runnable, or a caller on another thread, reads the latest
     * increment made by start.
     */
    @Volatile
    @JvmField
    var startCount = 0

    @JvmField
    var initialized = false

    @JvmField
    var lastSsid: String? = null

    /**
     * Passed as is to JmDnsClient in createJmdnsInstance, including when it is null.
     */
    @JvmField
    var localAddress: InetAddress? = null

    /**
     * discoveryFuture, retryFuture and executor are cancelled or shut down by both stop and
     * stopScan; each may be null.
     */
    @JvmField
    var discoveryFuture: CompletableFuture<*>? = null

    @JvmField
    var dialog: Dialog? = null

    @JvmField
    var retryFuture: CompletableFuture<*>? = null

    @JvmField
    var executor: ExecutorService? = null

    /**
     * When true, isSsidEligible returns false for every SSID. Both start and stop reset it to
     * false.
     */
    @JvmField
    var ignoreFilters = false

    /**
     * Null until the first start; scheduleSearch uses it with !!.
     */
    @JvmField
    var handler: Handler? = null

    /**
     * Records whether wifiStateReceiver is registered. stop unregisters only when the flag is set,
     * and the permission callbacks register only when it is clear.
     */
    @JvmField
    var receiverRegistered = false

    lateinit var wifiStateReceiver: NetworkStateReceiver

    /**
     * The register methods set connectivityWatched, apStateWatched and wifiStateWatched to true
     * together.
     */
    @JvmField
    var connectivityWatched = false

    @JvmField
    var apStateWatched = false

    /**
     * True from start until stop. shouldSearch, isSsidEligible, searchNikonAndCanon and every
     * delayed run check it.
     */
    @JvmField
    var searching = false

    /**
     * A second receiver, created and registered only by registerStateReceivers. It is removed only
     * by unregisterApReceiver, which disable calls after stop.
     */
    @JvmField
    var apStateReceiver: NetworkStateReceiver? = null

    @JvmField
    var multicastLock: WifiManager.MulticastLock? = null

    lateinit var wifiManager: WifiManager

    lateinit var searchResultReceiver: SearchResultReceiver

    @JvmField
    var searchReceiverRegistered = false

    /**
     * Read by isSsidEligible and searchAt for the SSID filters. unregisterApReceiver turns an
     * empty value into null.
     */
    @JvmField
    var ssid: String? = null

    /**
     * Methods that can run before start check isInitialized on this field; the others assume start
     * has set it.
     */
    lateinit var callback: CameraClient

    @JvmField
    var wifiApControl: WifiApControl? = null

    /**
     * Both shouldSearch and the SSID checks in searchAt require this flag together with an enabled
     * location provider.
     */
    @JvmField
    var locationGranted = false

    @JvmField
    var locationManager: LocationManager? = null

    /**
     * While true, shouldSearch fails, and scheduleSearch passes the flag to updateState in place
     * of scheduling.
     */
    @JvmField
    var searchPaused = false

    @JvmField
    var wifiStateWatched = false

    /**
     * Finds the configured network whose networkId matches the current connection and returns its
     * SSID as stored. It returns null without fine-location permission, when no network matches,
     * or when only the placeholder SSID is found.
     */
    fun getCurrentSsid(wifiManager: WifiManager, currentConnection: WifiInfo): String? {
        val hasPermission = ContextCompat.checkSelfPermission(
            callback.activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (hasPermission) {
            val configuredNetworks = wifiManager.configuredNetworks
            for (i in configuredNetworks.indices) {
                val network = configuredNetworks[i]
                if (network.networkId == currentConnection.networkId) {
                    // The platform reports this placeholder when it hides the SSID, so the
                    // placeholder is not returned as a name.
                    if ("<unknown ssid>" != network.SSID) {
                        return network.SSID
                    }
                }
            }
        }
        return null
    }

    fun bindWifiNetwork() {
        // Binding happens only from API 26 on and only while the device's own hotspot is off.
        if (Build.VERSION.SDK_INT >= 26 && !wifiApControl!!.isWifiApEnabled) {
            val cm = callback.activity
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Each matching Wi-Fi network without a VPN replaces the previous binding, so with
            // several matches the last one in allNetworks wins. An exception on one network is
            // swallowed and the loop goes on.
            for (network in cm.allNetworks) {
                try {
                    val nc: NetworkCapabilities? = cm.getNetworkCapabilities(network)
                    if (nc != null &&
                        nc.hasTransport(
                            NetworkCapabilities.TRANSPORT_WIFI
                        ) &&
                        !nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                        nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                    ) {
                        (callback.activity
                            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                            .bindProcessToNetwork(network)
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Clears the process binding by binding to null. Before start there is no activity to get the
     * service from, so the method returns without doing anything.
     */
    fun unbindNetwork() {
        if (!this::callback.isInitialized) {
            return
        }
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                (callback.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                    .bindProcessToNetwork(null)
            }
        } catch (ignored: Exception) {
        }
    }

    fun notifyOnUiThread() {
        callback.activity.runOnUiThread(ConnectStepTask(this, 2.toByte()))
    }

    /**
     * A null SSID is ignored. Otherwise every double quote is removed, so "\"Cam-01\"" becomes
     * "Cam-01", and the result is handed to the UI thread.
     */
    fun updateSsid(ssid: String?) {
        if (ssid == null) {
            return
        }
        val unquoted = ssid.replace("\"", "")
        callback.activity.runOnUiThread(
            DispatchRunnable(
                this,
                unquoted,
                9.toByte()
            )
        )
    }

    /**
     * Returns false until start has fetched the LocationManager. Otherwise either the GPS provider
     * or the network provider is enough.
     */
    fun isLocationEnabled(): Boolean {
        val lm = locationManager ?: return false
        val gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gpsEnabled || networkEnabled
    }

    /**
     * All seven conditions must hold. This reads wifiManager and wifiApControl, so it must not run
     * before start.
     */
    fun shouldSearch(): Boolean {
        return this.searching && !this.searchPaused && this.wifiManager.isWifiEnabled
                && !isVpnActive(callback.activity)
                && this.locationGranted && isLocationEnabled()
                && !wifiApControl!!.isWifiApEnabled
    }

    /**
     * Returns true only for SSIDs that carry none of the listed prefixes or substrings; null and
     * empty SSIDs count as eligible. For example, "HomeNet" gives true, "Z_123" gives false, and
     * any SSID gives false while ignoreFilters is set or no search is running.
     */
    fun isSsidEligible(ssid: String?): Boolean {
        return this.searching && !this.ignoreFilters && (
                ssid == null || ssid.isEmpty() ||
                        (!ssid.startsWith("Nikon") &&
                                !ssid.startsWith("EOS") &&
                                !ssid.contains("Canon") &&
                                !ssid.contains("CANON") &&
                                !ssid.startsWith("DIRECT-") &&
                                !ssid.startsWith("Z_") &&
                                !ssid.startsWith("Z1") &&
                                !ssid.startsWith("Z2") &&
                                !ssid.startsWith("Z3") &&
                                !ssid.startsWith("Z4") &&
                                !ssid.startsWith("Z5") &&
                                !ssid.startsWith("Z6") &&
                                !ssid.startsWith("Z7") &&
                                !ssid.startsWith("Z8") &&
                                !ssid.startsWith("Z9") &&
                                !ssid.startsWith("D500") &&
                                !ssid.startsWith("D750") &&
                                !ssid.startsWith("D7500") &&
                                !ssid.startsWith("D5600") &&
                                !ssid.startsWith("D850") &&
                                !ssid.startsWith("Fuji") &&
                                !ssid.startsWith("FUJI")))
    }

    /**
     * Schedules the next attempt only while the search may go on and the current SSID is not a
     * camera SSID. Otherwise it reports the paused state with false to the client and stops
     * retrying.
     */
    fun scheduleSearch(delayMillis: Int) {
        // Captured before the checks so the delayed run can tell whether start has been called
        // again in between.
        val requestId = this.startCount
        if (!shouldSearch() || !isSsidEligible(ssid)) {
            callback.updateState(this.searchPaused, false)
            return
        }
        // The Int delay is widened to milliseconds for postDelayed; the run executes on the
        // main-looper handler created in start.
        handler!!.postDelayed({
            // only for the start that scheduled it, and only while that search still runs
            if (requestId == startCount && searching) {
                searchNikonAndCanon()
            }
        }, delayMillis.toLong())
    }

    /**
     * Returns at once when no search runs. It also returns when Wi-Fi and the hotspot are both
     * off, since then there is no network to search.
     */
    fun searchNikonAndCanon() {
        if (!this.searching) {
            return
        }
        Log.d(logTag, "searchForNikonAndCanon")
        val apActive = wifiApControl!!.isWifiApEnabled
        if (!this.wifiManager.isWifiEnabled && !apActive) {
            return
        }
        // Makes a connection attempt at the fixed address and port. The ConnectStepTask is the
        // failure path that searchAt runs.
        searchAt("192.168.0.1", 5, ConnectStepTask(this, 0.toByte()))
    }

    /**
     * Two SSID filters apply, each chosen by vendorIdOf(port), and each only when location is
     * granted and enabled. A null or empty SSID passes both. A running hotspot or a rejected SSID
     * calls onError and returns before any connection is made.
     */
    fun searchAt(fullAddress: String, port: Int, onError: Runnable) {
        if (ArrayCapacity.vendorIdOf(port) == 1200 && this.locationGranted && isLocationEnabled()) {
            if (wifiApControl!!.isWifiApEnabled) {
                onError.run()
                return
            }
            val currentSsid = ssid
            if (currentSsid != null && !currentSsid.isEmpty()) {
                // Rejects the SSID if it carries one of the six markers in the first group, or if
                // it lacks all 23 accepted markers in the negated group. For example, "HomeNet" is
                // rejected, while "Z_100" passes.
                if (currentSsid.startsWith("DIRECT-") ||
                    currentSsid.contains("EOS") ||
                    currentSsid.contains("Canon") ||
                    currentSsid.contains("CANON") ||
                    currentSsid.startsWith("Fuji") ||
                    currentSsid.startsWith("FUJI") ||
                    (!currentSsid.contains("Nikon") &&
                            !currentSsid.contains("NIKON") &&
                            !currentSsid.contains("nikon") &&
                            !currentSsid.startsWith("Z_") &&
                            !currentSsid.startsWith("Z1") &&
                            !currentSsid.startsWith("Z2") &&
                            !currentSsid.startsWith("Z3") &&
                            !currentSsid.startsWith("Z4") &&
                            !currentSsid.startsWith("Z5") &&
                            !currentSsid.startsWith("Z6") &&
                            !currentSsid.startsWith("Z7") &&
                            !currentSsid.startsWith("Z8") &&
                            !currentSsid.startsWith("Z9") &&
                            !currentSsid.startsWith("D0") &&
                            !currentSsid.startsWith("D1") &&
                            !currentSsid.startsWith("D2") &&
                            !currentSsid.startsWith("D3") &&
                            !currentSsid.startsWith("D4") &&
                            !currentSsid.startsWith("D5") &&
                            !currentSsid.startsWith("D6") &&
                            !currentSsid.startsWith("D7") &&
                            !currentSsid.startsWith("D8") &&
                            !currentSsid.startsWith("D9")
                            )
                ) {
                    onError.run()
                    return
                }
            }
        }
        if (ArrayCapacity.vendorIdOf(port) == 1227 && this.locationGranted && isLocationEnabled()) {
            if (wifiApControl!!.isWifiApEnabled) {
                onError.run()
                return
            }
            val currentSsid = ssid
            // The opposite filter: any marker of the other cameras rejects the SSID, and so does
            // missing both accepted prefixes. For example, "Z_100" and "HomeNet" are both
            // rejected.
            if (currentSsid != null && !currentSsid.isEmpty() &&
                (currentSsid.startsWith("DIRECT-") ||
                        currentSsid.contains("EOS") ||
                        currentSsid.contains("Canon") ||
                        currentSsid.contains("CANON") ||
                        currentSsid.contains("Nikon") ||
                        currentSsid.contains("NIKON") ||
                        currentSsid.contains("nikon") ||
                        currentSsid.startsWith("Z_") ||
                        currentSsid.startsWith("Z1") ||
                        currentSsid.startsWith("Z2") ||
                        currentSsid.startsWith("Z3") ||
                        currentSsid.startsWith("Z4") ||
                        currentSsid.startsWith("Z5") ||
                        currentSsid.startsWith("Z6") ||
                        currentSsid.startsWith("Z7") ||
                        currentSsid.startsWith("Z8") ||
                        currentSsid.startsWith("Z9") ||
                        currentSsid.startsWith("D0") ||
                        currentSsid.startsWith("D1") ||
                        currentSsid.startsWith("D2") ||
                        currentSsid.startsWith("D3") ||
                        currentSsid.startsWith("D4") ||
                        currentSsid.startsWith("D5") ||
                        currentSsid.startsWith("D6") ||
                        currentSsid.startsWith("D7") ||
                        currentSsid.startsWith("D8") ||
                        currentSsid.startsWith("D9") ||
                        (!currentSsid.startsWith("Fuji") &&
                                !currentSsid.startsWith("FUJI")))
            ) {
                onError.run()
                return
            }
        }
        // The current generation is passed to WifiCallback together with the port and onError.
        val searchId = startCount
        // The setting "search_address" (unset by default) points the search at one host in place
        // of the fixed camera addresses.
        val host = PreferenceManager.getDefaultSharedPreferences(callback.activity).getString("search_address", null)
        // When no address can be resolved, the attempt fails at once through onError, and no
        // connection is made.
        val resolved = callback.activity.app.resolveHostAddress(host ?: fullAddress)
        if (resolved != null) {
            val wifiCallback = WifiCallback(
                this,
                port,
                searchId,
                onError
            )
            callback.activity
                .connectToIp(resolved, port, wifiCallback, false)
        } else {
            onError.run()
        }
    }

    /**
     * Reads only packet.length bytes of the buffer. It returns null when the first line starts
     * with neither NOTIFY nor HTTP, or when no SERVER header is present. Otherwise it returns a
     * DiscoveredCamera whose kind depends on the device-description fetch. The fetch blocks for up
     * to the HTTP timeouts.
     */
    @Throws(IOException::class)
    fun parseDiscoveryResponse(packet: DatagramPacket): DiscoveredCamera? {
        val inetAddress = packet.address

        var camera: DiscoveredCamera? = null
        AppLog.tagged(logTag).log("Response from: " + inetAddress)
        // Header names are stored in upper case, and a repeated name keeps its last value.
        val headers: MutableMap<String, String> = Hashtable<String, String>()
        val bais = ByteArrayInputStream(
            packet.data,
            0, packet.length
        )
        val br = BufferedReader(InputStreamReader(bais))

        var line = br.readLine()
        if (line != null && (line.startsWith("NOTIFY") ||
                    line.startsWith("HTTP"))
        ) {
            AppLog.tagged(logTag).log(line)

            // Parse header
            while (line != null) {
                line = br.readLine()
                if (line != null) {
                    AppLog.tagged(logTag).log(line)
                    val sep = line.indexOf(": ")
                    if (sep == -1) {
                        continue
                    }
                    val key = line.substring(0, sep)
                    val value = line.substring(sep + 2)
                    headers[key.uppercase(Locale.ENGLISH)] = value
                } else {
                    break
                }
            }
        } else {
            return camera
        }

        if (headers["SERVER"] != null) {
            AppLog.tagged(logTag).log("found ip: $inetAddress")
            AppLog.tagged(logTag).log("port: " + packet.port)
            AppLog.tagged(logTag).log("location: " + headers["LOCATION"])
            AppLog.tagged(logTag).log("server: " + headers["SERVER"])

            // Without a LOCATION header, nothing is fetched and the result is
            // DiscoveredCamera(inetAddress, 2).
            val location = headers["LOCATION"]
            if (location != null) {
                // Fetch
                Log.d("mq", "fetch: $location")
                var device: CameraDeviceDetails? = null
                run fetch@{
                    var body = ""
                    // A malformed URL or a non-2xx response leaves the body empty. An IOException
                    // leaves the fetch block early with device still null.
                    try {
                        var parsedUrl: URL? = null
                        try {
                            parsedUrl = URL(location)
                        } catch (ignored: MalformedURLException) {
                        }
                        if (parsedUrl != null) {
                            val connection = parsedUrl.openConnection() as HttpURLConnection
                            // The connect and read timeouts of 5000 ms each bound how long this
                            // method can block on the fetch.
                            connection.connectTimeout = 5000
                            connection.readTimeout = 5000
                            try {
                                if (connection.responseCode in 200..299) {
                                    body = connection.inputStream.bufferedReader().use { it.readText() }
                                }
                            } finally {
                                connection.disconnect()
                            }
                        }
                        Log.d("mq", "fetch () get done.")
                    } catch (e: IOException) {
                        Log.e("mq", "fetch: IOException.", e)
                        return@fetch
                    }
                    System.out.println(body)
                    // On a parse error the root falls back to XmlElement.EMPTY. Unless that
                    // element is named "root", device stays null.
                    val root: XmlElement = try {
                        val parser = XmlPullParserFactory.newInstance().newPullParser()
                        parser.setInput(StringReader(body))
                        XmlElement.parse(parser)
                    } catch (e: XmlPullParserException) {
                        val tag = XmlElement.TAG
                        Log.d(tag, body)
                        Log.e(tag, "parseXml: XmlPullParserException occured.")
                        e.printStackTrace()
                        XmlElement.EMPTY
                    }
                    // Only a document whose root element is named "root" creates details. Services
                    // are added in document order.
                    if ("root" == root.name) {
                        val details = CameraDeviceDetails(4.toByte())
                        device = details
                        details.location = location
                        val deviceElement = root.child("device")
                        details.friendlyName = deviceElement.child("friendlyName").text
                        details.modelName = deviceElement.child("modelName").text
                        val udn = deviceElement.child("UDN").text
                        details.manufacturer = deviceElement.child("manufacturer").text
                        Log.d("mq", details.friendlyName as String)
                        // The PNG icon's base address is computed but not kept
                        for (icon in deviceElement.child("iconList").children("icon")) {
                            val iconElement = icon as XmlElement
                            if ("image/png" == iconElement.child("mimetype").text) {
                                val iconUrl = iconElement.child("url").text
                                var start = location.indexOf("://")
                                if (start == -1) {
                                    continue
                                }
                                start += 3
                                val end = location.indexOf("/", start)
                                if (end == -1) {
                                    continue
                                }
                                location.substring(0, end)
                            }
                        }
                        val serviceList = deviceElement.child("X_ScalarWebAPI_DeviceInfo")
                            .child("X_ScalarWebAPI_ServiceList")
                            .children("X_ScalarWebAPI_Service")
                        // Each service element becomes a CameraServiceInfo with its type and
                        // action-list URL.
                        for (service in serviceList) {
                            val serviceElement = service as XmlElement
                            val serviceType = serviceElement.child("X_ScalarWebAPI_ServiceType").text
                            val actionListUrl = serviceElement.child("X_ScalarWebAPI_ActionList_URL").text
                            val info = CameraServiceInfo()
                            info.serviceType = serviceType
                            info.actionListUrl = actionListUrl
                            (details.services as ArrayList<Any?>).add(info)
                        }
                    }
                    Log.d("mq", "fetch () parsing XML done.")
                }

                val fetched = device
                if (fetched != null) {
                    val services = fetched.services as ArrayList<*>
                    AppLog.tagged(logTag).log(fetched.friendlyName as String)
                    AppLog.tagged(logTag).log(fetched.modelName as String)
                    AppLog.tagged(logTag).log(fetched.manufacturer as String)
                    val e = Collections.unmodifiableList(services).iterator()
                    while (e.hasNext()) {
                        val info = e.next() as CameraServiceInfo
                        AppLog.tagged(logTag).log(info.serviceType)
                    }

                    // A manufacturer that does not start with the one listed prefix gives
                    // DiscoveredCamera(inetAddress, 2), whatever its services are.
                    val manufacturer = fetched.manufacturer as String
                    if (!manufacturer.startsWith("Sony")) {
                        return DiscoveredCamera(inetAddress, 2)
                    } else {
                        // The first service whose type is "camera" ends the loop.
                        var found = false
                        run {
                            val serviceInfoIter = services.iterator()
                            while (serviceInfoIter.hasNext()) {
                                val serviceInfo = serviceInfoIter.next() as CameraServiceInfo
                                if ("camera" == serviceInfo.serviceType) {
                                    found = true
                                    break
                                }
                            }
                        }
                        // With that service found, the result carries the full device details;
                        // without it, the result is DiscoveredCamera(inetAddress, 4).
                        if (found) {
                            camera = DiscoveredCamera()
                            camera.deviceDetails = fetched
                            return camera
                        } else {
                            return DiscoveredCamera(inetAddress, 4)
                        }
                    }
                }
                // The fetch failed or produced no device, so the code falls through to the same
                // result as a missing LOCATION.
                Log.d(logTag, "device is null")
            }
            return DiscoveredCamera(inetAddress, 2)
        }
        return null
    }

    /**
     * A second stop, or a stop before any start, returns early because searching is false. This
     * method leaves apStateReceiver registered; disable removes it.
     */
    fun stop() {
        Looper.getMainLooper().thread
        Thread.currentThread()
        if (!searching) {
            return
        }
        searching = false
        // The executor is interrupted and both futures are cancelled with interruption, so
        // discovery work that is still running sees the stop.
        executor?.shutdownNow()
        discoveryFuture?.cancel(true)
        retryFuture?.cancel(true)
        // The flag is cleared before the receiver is unregistered, and only a receiver that was
        // registered is unregistered.
        if (receiverRegistered) {
            receiverRegistered = false
            callback.activity.unregisterReceiver(wifiStateReceiver)
        }
        dialog?.dismiss()
        dialog = null
        this.ignoreFilters = false
        searchPaused = false
        callback.updateState(false, false)
        if (searchReceiverRegistered) {
            Log.d(logTag, "unregister searchResultReceiver")
            searchReceiverRegistered = false
            callback.activity.unregisterReceiver(searchResultReceiver)
        }
        // Releases the lock only when it is held, so a lock that was never acquired is left alone.
        val lock = multicastLock
        if (lock != null && lock.isHeld) {
            multicastLock!!.release()
        }
    }

    /**
     * Does nothing when the receiver is not registered. Otherwise it unregisters it and clears the
     * reference, so registerStateReceivers can register a fresh one.
     */
    fun unregisterApReceiver() {
        val receiver = apStateReceiver
        if (receiver != null) {
            callback.activity.unregisterReceiver(receiver)
            apStateReceiver = null
            // The test is true for a null or empty SSID; for example, "" becomes null, while "Cam"
            // is kept.
            if (ssid?.isEmpty() != false) {
                ssid = null
            }
        }
    }

    /**
     * Receiver set for the case without location permission. It tells the client the permission
     * was denied and registers wifiStateReceiver, not exported, with a filter that depends on the
     * API level.
     */
    fun registerReceivers() {
        if (!this::callback.isInitialized) {
            return
        }
        val host = callback
        host.notifyState("locationPermissionDenied")
        // From API 27 on, the network-state action is used instead of CONNECTIVITY_ACTION;
        // provider changes are added only from API 29 on.
        if (Build.VERSION.SDK_INT >= 27) {
            this.receiverRegistered = true
            this.connectivityWatched = true
            this.wifiStateWatched = true
            this.apStateWatched = true
            val filter = IntentFilter()
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            if (Build.VERSION.SDK_INT >= 29) {
                filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
            }
            filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED")
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            ContextCompat.registerReceiver(callback.activity, wifiStateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        } else {
            this.receiverRegistered = true
            this.connectivityWatched = true
            this.wifiStateWatched = true
            this.apStateWatched = true
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED")
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            ContextCompat.registerReceiver(callback.activity, wifiStateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Receiver set for the case with location permission. It always includes provider changes and
     * CONNECTIVITY_ACTION.
     */
    fun registerReceiversWithLocation() {
        // This flag is set before the callback check, so it holds even when the method returns
        // early.
        this.locationGranted = true
        if (!this::callback.isInitialized) {
            return
        }
        val host = callback
        host.notifyState("locationPermissionGranted")
        this.receiverRegistered = true
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED")
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        this.connectivityWatched = true
        this.apStateWatched = true
        this.wifiStateWatched = true
        ContextCompat.registerReceiver(callback.activity, wifiStateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Registers the separate apStateReceiver only when none exists. It derives locationGranted
     * from needsPermission and uses the same three filter variants as the register methods above.
     */
    fun registerStateReceivers() {
        val host = if (!this::callback.isInitialized) null else callback
        if (host != null) {
            if (apStateReceiver == null) {
                this.locationGranted = !host.needsPermission()
                // A new instance is created each time, so unregisterApReceiver can remove this
                // receiver independently of wifiStateReceiver.
                val receiver = NetworkStateReceiver(this, 1.toByte())
                apStateReceiver = receiver
                if (this.locationGranted) {
                    val filter = IntentFilter()
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                    filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED")
                    filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
                    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    this.connectivityWatched = true
                    this.apStateWatched = true
                    this.wifiStateWatched = true
                    ContextCompat.registerReceiver(callback.activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
                } else if (Build.VERSION.SDK_INT >= 27) {
                    this.connectivityWatched = true
                    this.apStateWatched = true
                    this.wifiStateWatched = true
                    val filter = IntentFilter()
                    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    if (Build.VERSION.SDK_INT >= 29) {
                        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
                    }
                    filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED")
                    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    ContextCompat.registerReceiver(callback.activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
                } else {
                    this.connectivityWatched = true
                    this.apStateWatched = true
                    this.wifiStateWatched = true
                    val filter = IntentFilter()
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                    filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED")
                    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    ContextCompat.registerReceiver(callback.activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
                }
                // After the receiver is registered, the process is bound again to the current
                // Wi-Fi network, as start does.
                unbindNetwork()
                bindWifiNetwork()
            }
        }
    }

    /**
     * Sleeps on the calling thread between attempts. If any attempt threw an IOException, the last
     * one is rethrown; if every attempt failed with a NullPointerException, the method returns
     * null.
     */
    @Throws(IOException::class)
    fun createJmdnsInstance(): JmDnsClient? {
        val maxAttempts = 4
        var lastIoException: IOException? = null
        // There are four attempts, and each failure sleeps 150 ms times (attempt + 1): 150, 300,
        // 450 and 600 ms, so up to 1500 ms in total, counting the sleep after the last attempt.
        for (attempt in 0 until maxAttempts) {
            try {
                return JmDnsClient(localAddress)
            } catch (npe: NullPointerException) {
                // Intermittent NPE in NetworkTopologyDiscovery
                // Retry after a short backoff
                try {
                    Thread.sleep(150L * (attempt + 1))
                } catch (ignored: Exception) {
                }
            } catch (ioe: IOException) {
                lastIoException = ioe
                try {
                    Thread.sleep(150L * (attempt + 1))
                } catch (ignored: Exception) {
                }
            }
        }
        // An IOException from an early attempt is rethrown even when the later attempts failed
        // with a NullPointerException.
        if (lastIoException != null) {
            throw lastIoException
        }
        Log.w(logTag, "Failed to create JmDNS after retries (NPE in NetworkTopologyDiscovery).")
        return null
    }

    /**
     * The connect screen's handler of connection results (the camera found and connected, or the
     * attempt failed).
     */
    @JvmField
    var pendingCallback: ErrorSink? = null

    /**
     * The password dialog for a scanned network, while it exists.
     */
    @JvmField
    var wifiDialog: Dialog? = null

    /**
     * Set once a Wi-Fi scan result was handled.
     */
    @JvmField
    var scanned = false

    /**
     * The search cannot go on (see shouldSearch); the status line then shows no spinner.
     */
    fun shouldStopSearching(): Boolean {
        // Because shouldSearch reads wifiManager and wifiApControl, this too needs start to have
        // run.
        return !shouldSearch()
    }

    /**
     * A camera was found: the discoveries still running are cancelled.
     */
    fun stopScan() {
        // Unlike stop, this leaves searching, the receivers and the multicast lock untouched, so
        // the search still counts as running.
        executor?.shutdownNow()
        discoveryFuture?.cancel(true)
        retryFuture?.cancel(true)
    }

    /**
     * The location permission was granted: the receivers that need it are registered for the
     * running search.
     */
    fun onPermissionGranted() {
        // Once this runs, later starts no longer show the dialog; they go straight to the
        // receivers that use location.
        this.permissionDialogShown = true
        this.locationGranted = true
        // The receivers are registered only during a running search that has none yet; otherwise
        // the next start chooses the receivers from locationGranted.
        if (this.searching && !this.receiverRegistered) {
            registerReceiversWithLocation()
        }
    }

    /**
     * The location permission was refused: the running search goes on with the receivers that
     * work without it.
     */
    fun onPermissionDenied() {
        // Records the refusal, so shouldSearch stays false, and later starts register the
        // receivers that work without location.
        this.permissionDialogShown = true
        this.locationGranted = false
        if (this.searching && !this.receiverRegistered) {
            registerReceivers()
        }
    }

    /**
     * Another connection mode was chosen: the search stops and no longer watches the hotspot.
     */
    fun disable() {
        // stop leaves apStateReceiver alone, so the hotspot receiver is removed afterwards here.
        stop()
        unregisterApReceiver()
    }

    /**
     * Back to the state before the first start: stopped, no receivers, the process no longer bound
     * to a Wi-Fi network and no SSID known.
     */
    fun reset() {
        disable()
        // disable does not unbind, and unregisterApReceiver clears only an empty SSID, so both are
        // done explicitly here.
        unbindNetwork()
        ssid = null
    }

    companion object {
        /**
         * Checks only the active network for VPN transport. A missing service, missing
         * capabilities or any exception gives false.
         */
        @JvmStatic
        fun isVpnActive(context: Context): Boolean {
            try {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (cm != null) {
                    val nc = cm.getNetworkCapabilities(cm.activeNetwork)
                    if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        return true
                    }
                }
            } catch (ignored: Exception) {
            }
            return false
        }
    }
}
