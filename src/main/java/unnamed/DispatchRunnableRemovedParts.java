/*
 * Runs one of several unrelated jobs picked by kind, with first and second as its two inputs, cast
 * to the types that kind expects. The jobs are a task whose release is guaranteed, Bluetooth LE
 * connect steps that update the monitor's peripheral collections, a guarded command run, a
 * one-time provider hand-off, a provider list that is filled later, a failed connect report, a
 * task run with thread settings, a callable completing a future, a job finish, and a live-view
 * context update. Every case returns at once, and a kind without a case does nothing.
 */
package unnamed;


// Parts moved verbatim out of DispatchRunnable: kinds 0-3, 6, 7, 11-13, 18 and 19 (copied Firebase component/provider and
// datatransport job internals, and Bluetooth LE connection steps and connect/live-view callbacks on members this version does
// not have); nothing in the app creates DispatchRunnable with these kinds. Left out of the build.
final class DispatchRunnableRemovedParts {
    static final class DispatchRunnable implements Runnable {
    public final byte kind;
    public final Object first;
    public final Object second;

    @Override
    public final void run() {
        byte kind = this.kind;
        // A kind without a case falls out of the switch, and run() returns without touching first
        // or second.
        switch(kind) {
            // release() runs even when the task throws, and the exception still propagates to the
            // caller.
            case 0: {
                // The casts come before the try, so a wrong input type throws before the task runs
                // and before release() is called.
                Releasable releasable = (Releasable) first;
                Runnable task = (Runnable) second;

                try {
                    task.run();
                } finally {
                    releasable.release();
                }
                return;
            }
            // All checks and updates of the connected, pending and reconnect collections happen
            // under the monitor lock, so they change together.
            case 1: {
                TypedHolder holder = (TypedHolder) first;
                BleConnection connection = (BleConnection) second;

                // The holder's payload must be the ListenerDispatcher; when its monitor is null,
                // this case does nothing at all.
                ListenerDispatcher dispatcher = (ListenerDispatcher) holder.payload;
                BluetoothMonitor monitor = dispatcher.monitor;
                if (monitor != null) {
                    // When the dispatcher is not ready, only a state that is a ServiceListener
                    // lets the connection proceed; otherwise nothing happens.
                    if (!dispatcher.ready) {
                        IllegalConnectionStateException state = dispatcher.state;
                        if (state == null || !(state instanceof ServiceListener)) {
                            return;
                        }
                    }

                    PeripheralCallback callback = dispatcher.peripheralCallback;
                    Object lock = monitor.lock;
                    synchronized (lock) {
                        // A null callback throws here, inside the lock, before any collection is
                        // touched.
                        Objects.requireNonNull(callback, "no valid peripheral callback specified");
                        // The tests run in order: already connected, autoconnect already issued,
                        // then device type. Only the type 1 branch and the final branch change any
                        // collection or the connection.
                        if (monitor.connectedPeripherals.containsKey(connection.device.getAddress())) {
                            Object[] args = new Object[]{connection.device.getAddress()};
                            AppLog.logger.warn("already connected to %s'", args);
                        } else if (monitor.pendingAutoConnect.get(connection.device.getAddress()) != null) {
                            Object[] args = new Object[]{connection.device.getAddress()};
                            AppLog.logger.warn("already issued autoconnect for '%s' ", args);
                        } else if (connection.getDeviceType() == 1) {
                            Object[] args = new Object[]{connection.device.getAddress()};
                            Logger2 logger = AppLog.logger;
                            logger.debug("peripheral with address '%s' not in Bluetooth cache, autoconnecting by scanning", args);
                            // The device moves from unconnected to pendingAutoConnect before the
                            // reconnect list is checked, so a later call for the same address
                            // stops at the pendingAutoConnect test above.
                            monitor.unconnectedPeripherals.remove(connection.device.getAddress());
                            monitor.pendingAutoConnect.put(connection.device.getAddress(), connection);
                            String address = connection.device.getAddress();
                            ArrayList reconnectAddresses = monitor.reconnectAddresses;
                            // An address already on the list only logs a warning: the callback
                            // stored earlier is kept, and no second scan is started.
                            if (reconnectAddresses.contains(address)) {
                                logger.warn("peripheral already on list for reconnection");
                            } else {
                                reconnectAddresses.add(address);
                                monitor.reconnectCallbacks.put(address, callback);
                                monitor.startAutoConnectScan();
                            }
                        } else if (connection.getDeviceType() == 2) {
                            // Type 2 is only logged; no collection changes.
                            Object[] args = new Object[0];
                            AppLog.logger.error("peripheral does not support Bluetooth LE", args);
                        } else {
                            // Any other type connects directly, with the callback attached before
                            // connect().
                            connection.callback = callback;
                            // The peripheral leaves the unconnected map before connect() is called
                            // on it.
                            monitor.unconnectedPeripherals.remove(connection.device.getAddress());
                            connection.connect();
                        }
                    }
                }
                return;
            }
            // Records the connection on the dispatcher and queues a connection-priority request.
            // State 6 is set whether or not the request could be queued.
            case 2: {
                ConnectContext context = (ConnectContext) first;

                Object[] args = new Object[1];
                BleConnection connection = (BleConnection) second;

                // The dispatcher is reached through the BluetoothMonitor that is stored as the
                // context's target.
                TypedHolder holder = ((BluetoothMonitor) context.target).holder;
                args[0] = connection.getName();
                Logger2 logger = AppLog.logger;
                logger.info("connected to '%s'", args);
                ListenerDispatcher dispatcher = (ListenerDispatcher) holder.payload;
                // Stored before the connection check, so the dispatcher keeps this connection even
                // when it reports that it is not connected.
                dispatcher.connection = connection;

                if (connection.isNotConnected()) {
                    logger.error("peripheral not connected");
                } else if (connection.commandQueue.add(new GattActionRunnable(connection, (byte) 5))) {
                    // Queue processing starts only when the command was actually added.
                    connection.processQueue(0);
                } else {
                    logger.error("could not enqueue request connection priority command");
                }

                dispatcher.setState(6);
                return;
            }
            // Only a command that throws is logged and finished here, so the queue is not left
            // waiting on it.
            case 3: {
                BleConnection connection = (BleConnection) first;
                Runnable command = (Runnable) second;

                try {
                    command.run();
                } catch (Exception e) {
                    Object[] args = new Object[]{connection.getName()};
                    AppLog.logger.logException(e, args);
                    connection.finishCommand();
                }
                return;
            }
            // The first provide wins. Under the slot lock, the callback is taken out and the
            // provider stored. The callback then runs outside the lock. A later call reaches
            // Errors.illegalState.
            case 6: {
                ProviderSlot slot = (ProviderSlot) this.first;
                Provider provider = (Provider) this.second;

                if (slot.provider == ProviderSlot.EMPTY) {
                    ProviderCallback callback;
                    synchronized (slot) {
                        // The callback is read and cleared in the same block that stores the
                        // provider, so the slot never holds both at once.
                        callback = slot.callback;
                        slot.callback = null;
                        slot.provider = provider;
                    }
                    callback.onProvided(provider);
                } else {
                    Errors.illegalState("provide() can be called only once.");
                }
                return;
            }
            // Until values exists, providers are queued unresolved. Afterwards provider.get() runs
            // at once, while the list lock is held.
            case 7: {
                ProviderList providerList = (ProviderList) this.first;
                Provider provider = (Provider) this.second;

                synchronized(providerList) {
                    // values doubles as the resolved flag: while it is null, providers only wait
                    // in pendingProviders and get() is never called on them.
                    if (providerList.values == null) {
                        providerList.pendingProviders.add(provider);
                    } else {
                        // While get() runs, any other thread adding a provider to this list waits
                        // until it returns.
                        providerList.values.add(provider.get());
                    }
                }
                return;
            }
            // Reports the given string to the callback as a failed result.
            case 11:
                ((ConnectCallback)this.first).onConnectResult((String) second, Boolean.FALSE);
                // The string from second is passed unchanged, together with FALSE.
                return;
            // Sets the priority and, if present, the StrictMode policy on the current thread
            // before running the task. Both remain on that thread afterwards. A null policy leaves
            // the existing one in place.
            case 12: {
                ThreadConfig config = (ThreadConfig) this.first;

                Runnable task = (Runnable) this.second;
                // Uses the Process priority scale, where lower numbers mean higher priority; it is
                // set before the policy and before the task runs.
                android.os.Process.setThreadPriority(config.priority);
                StrictMode.ThreadPolicy policy = config.threadPolicy;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                task.run();
                return;
            }
            // Bridges a Callable to a future. A returned value completes it, and any Exception
            // completes it exceptionally. Errors are not caught and leave it incomplete.
            case 13: {
                Callable callable = (Callable) this.first;
                // The future comes from the AppHelper passed as second.
                ResultFuture result = (BaseResult) ((AppHelper) this.second).future;

                try {
                    // call() runs first, so complete is reached only when it returns; a callable
                    // that throws an Exception goes to completeExceptionally instead.
                    result.complete(callable.call());
                } catch (Exception e) {
                    result.completeExceptionally(e);
                }
                return;
            }
            case 18: {
                JobService service = (JobInfoSchedulerService)this.first;
                JobParameters parameters = (JobParameters)this.second;

                int unusedField = JobInfoSchedulerService.k;
                // false asks the scheduler not to reschedule this job.
                service.jobFinished(parameters, false);
                return;
            }
            case 19: {
                ConnectContext context = (ConnectContext) this.first;
                ConnectContext update = (ConnectContext) second;

                // The activity is reached through the LiveViewTicker stored as the context's
                // target.
                LiveViewActivity activity = ((LiveViewTicker)context.target).activity;
                ShootingControls controls = activity.shootingControls;
                // Ignored when no shooting controls exist.
                if (controls != null) {
                    // The activity's own connectContext is passed together with the new context
                    // carried in second.
                    controls.updateContext(activity.connectContext, update);
                }

                return;
            }
        }
    }
    }
}
