package unnamed;

import android.util.Log;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;

// Runnable for the individual steps of the camera search
public final class ConnectStepTask implements Runnable {
    /**
     * Stage 0 and 1 each probe a fixed address and chain the next stage; 2 restarts, 3 runs the
     * Nikon and Canon search, others start the Canon search.
     */
    public final byte step;
    public final WifiDeviceSearch connection;

    public ConnectStepTask(WifiDeviceSearch wifiDeviceSearch, byte kind) {
        this.step = kind;
        this.connection = wifiDeviceSearch;
    }

    @Override
    public final void run() {
        byte stage = this.step;
        WifiDeviceSearch ctx = this.connection;

        switch (stage) {
            case 0:
                // Chain: stage 0 probes here then queues stage 1, which probes the second address
                // then queues stage 4.
                ctx.searchAt("192.168.1.1", 3, new ConnectStepTask(ctx, (byte) 1));
                return;
            case 1:
                ctx.searchAt("192.168.0.10", 3, new ConnectStepTask(ctx, (byte) 4));
                return;
            case 2:
                // Restart only while a search is active, reusing the same callback.
                if (ctx.searching) {
                    ctx.stop();
                    ctx.start(ctx.callback);
                    return;
                }
                return;
            case 3:
                if (ctx.searching) {
                    ctx.searchNikonAndCanon();
                    return;
                }
                return;
            default:
                // Without a callback or with the search stopped, this stage starts nothing.
                if (ctx.callback == null || !ctx.searching) {
                    return;
                }

                Log.d(ctx.logTag, "startCanonSearch");
                CameraClient gatewaySource = ctx.callback;
                String networkSsid = ctx.lastSsid;
                String gateway = gatewaySource.owner.app.gatewayFor(networkSsid);
                // The setting "search_address" (unset by default) also points the discoveries at
                // one host: they bind to it and search its interface.
                gateway = android.preference.PreferenceManager.getDefaultSharedPreferences(gatewaySource.activity).getString("search_address", gateway);

                try {
                    ctx.localAddress = ctx.callback.owner.app.toInetAddress(gateway);
                } catch (Exception e) {
                    // An unresolvable gateway falls back to stage 3 after three seconds.
                    ctx.callback.log("Error InetAddress getByName", gateway);
                    ctx.handler.postDelayed(new ConnectStepTask(ctx, (byte) 3), 3000L);
                    return;
                }

                // The SSID check only applies with location granted and enabled and the hotspot off
                if (!ctx.locationGranted || !ctx.isLocationEnabled() || ctx.wifiApControl.isWifiApEnabled()) {
                    break;
                }
                String currentSSID = ctx.ssid;
                boolean hasLocationEn = false;
                // A null or empty SSID skips the name check and goes straight to discovery.
                if (currentSSID != null && currentSSID.length() != 0) {
                    // DIRECT- is tested first, so such names go to discovery even if a later brand
                    // word matches.
                    if (currentSSID.startsWith("DIRECT-")) {
                    } else if (currentSSID.contains("EOS") || currentSSID.contains("Canon") || currentSSID.contains("CANON")) {
                    } else if (currentSSID.contains("Nikon")) {
                        hasLocationEn = true;
                    } else if (currentSSID.contains("NIKON")) {
                        hasLocationEn = true;
                    } else if (currentSSID.contains("nikon")) {
                        hasLocationEn = true;
                    } else if (currentSSID.startsWith("Fuji")) {
                        hasLocationEn = true;
                    } else if (currentSSID.startsWith("FUJI")) {
                        hasLocationEn = true;
                    }
                }
                if (hasLocationEn) {
                    // Nikon or Fuji network: run step 3 after a short delay instead
                    ctx.handler.postDelayed(new ConnectStepTask(ctx, (byte) 3), 1000L);
                    return;
                }
                break;
        }

        // Start count at this point, handed to the failure handler
        int session = ctx.startCount;
        // One thread for each of the two discovery tasks
        ctx.executor = Executors.newFixedThreadPool(2);

        // Both discovery tasks report their outcome into netA
        CompletableFuture<DiscoveredCamera> netA = new CompletableFuture<>();
        // Both discovery tasks run in parallel, each on one of the two pool threads.
        CompletableFuture<DiscoveredCamera> netB = CompletableFuture.supplyAsync(new DiscoveryTask(ctx, (byte) 1), ctx.executor)
                .whenComplete(new CompletionHandler(netA, (byte) 1));
        ctx.discoveryFuture = netB;
        CompletableFuture<DiscoveredCamera> netC = CompletableFuture.supplyAsync(new DiscoveryTask(ctx, (byte) 0), ctx.executor)
                .whenComplete(new CompletionHandler(netA, (byte) 0));

        ctx.retryFuture = netC;

        // A failure of the discovery tasks is passed on to netA
        CompletableFuture.allOf(netB, netC)
                .exceptionally(new ErrorHandler(netA, (byte) 0));

        // netA completes only once, so the first result or error relayed into it decides which
        // handler runs.
        netA.thenAccept(new ConnectionResultHandler(ctx))
                .exceptionally(new FailureHandler(ctx, session));
    }
}
