/*
 * Runs one of several unrelated jobs, picked by the type byte, on a target whose class depends on
 * that type. Type 0 relaunches an activity; 1 steps every active spring animation by one frame and
 * schedules the next; 4, 5 and 24 forward a code or a pressed state; 6 processes a BLE
 * connection's GATT queue; 10 and 18 update views; 12 runs a pending runnable once; 13 runs an
 * ActionRunner; and 19 builds an emoji font and reports to its callback. The constructor fixes
 * type 5 with a ConnectContext, and a type with no case does nothing.
 */
package unnamed;


// Parts moved verbatim out of DeferredTask: the ConnectContext/BleConnection constructor and kinds 0, 1, 4-6, 10, 12, 13, 18, 19 and 24
// (copied androidx activity-recreate, spring-animation, emoji font-loading, popup and BLE-queue internals on target classes the tree
// does not hold); nothing in the app creates DeferredTask with these kinds. Left out of the build.
final class DeferredTaskRemovedParts {
    /**
     * Both fields are final, so a task's job and target are fixed once it is built, and it can be
     * posted and run with no further setup.
     */
    static final class DeferredTask implements Runnable {
    /**
     * type chooses the case in run(), and each case casts target to its own class, so a target of
     * the wrong class fails with ClassCastException only when run() executes.
     */
    public final byte type;
    public final Object target;

    /**
     * This constructor always uses type 5 and keeps only the context. The BLE connection argument
     * is dropped.
     */
    public DeferredTask(ConnectContext connectContext, BleConnection bleConnection) {
        this.type = (byte) 5;
        this.target = connectContext;
    }

    /**
     * Every case ends in a return, so no case falls through into the next one.
     */
    @Override
    public final void run() {
        byte type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                // Relaunches the activity through reflection where possible, else falls back to recreate()
                Activity activity = (Activity) target;
                // A finishing activity is left alone rather than recreated.
                if (activity.isFinishing()) {
                    return;
                }
                // handler, method and the config fields are static state of
                // ActivityRecreateHelper; the checks below fall back to recreate() when method is
                // null on API 26 or 27, or when both config fields are null.
                Handler handler = ActivityRecreateHelper.handler;
                Method method = ActivityRecreateHelper.performRecreate;
                // Trace for API 25 with the config fields resolved: it passes the three early
                // checks, registers the callbacks and posts both tasks, but needsRelaunch is
                // false, so recreate() runs inside the inner try. Only API 26 and 27 reach invoke.
                int sdk = Build.VERSION.SDK_INT;
                // From API 28 on, plain recreate() is used with no reflection.
                if (sdk >= 28) {
                    activity.recreate();
                    return;
                }
                // On API 26 and 27 the reflective relaunch needs the method handle; without it the
                // code falls back to recreate().
                if ((sdk == 26 || sdk == 27) && method == null) {
                    activity.recreate();
                    return;
                }
                // If neither config field was resolved, the workaround cannot run.
                if (ActivityRecreateHelper.configField == null && ActivityRecreateHelper.configFieldFallback == null) {
                    activity.recreate();
                    return;
                }
                try {
                    // The token and the record are read reflectively. A null in either means plain
                    // recreate().
                    Object token = ActivityRecreateHelper.tokenField.get(activity);
                    if (token == null) {
                        activity.recreate();
                        return;
                    }
                    Object record = ActivityRecreateHelper.recordField.get(activity);
                    if (record == null) {
                        activity.recreate();
                        return;
                    }
                    Application application = activity.getApplication();
                    RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                    // The callbacks are registered and the token poster is queued before the
                    // relaunch. The unregister task is posted in finally, so it is queued even
                    // when invoke throws.
                    application.registerActivityLifecycleCallbacks(callbacks);
                    // post only queues the CallbackPoster; it runs later on the handler's looper,
                    // never inside this call.
                    handler.post(new CallbackPoster(callbacks, token, (byte) 1));
                    boolean needsRelaunch = sdk == 26 || sdk == 27;
                    try {
                        // On API 26 and 27, method cannot be null here, because the earlier check
                        // already returned in that case; on any other level this branch calls
                        // recreate() instead.
                        if (needsRelaunch) {
                            // The arguments go to the reflected method by position, so their count
                            // and order must match its signature.
                            method.invoke(record, token, null, null, 0, false, null, null, false, false);
                            return;
                        } else {
                            activity.recreate();
                            return;
                        }
                    } finally {
                        // Both tasks go to the same handler with no delay, so the CallbackPoster
                        // queued above runs before this unregister task.
                        handler.post(new CallbackUnregisterTask(application, callbacks, (byte) 2));
                    }
                } catch (Throwable ignored) {
                    // Any Throwable from the reflective path, including one thrown by invoke or by
                    // a field read, ends here in a plain recreate().
                    activity.recreate();
                    return;
                }
            case 1:
                // Advances every running spring animation by one frame
                AnimationScheduler animationScheduler = (AnimationScheduler) target;
                // One timestamp is used as the frame time for every spring, so all of them advance
                // by the same clock.
                long uptimeMillis = SystemClock.uptimeMillis();
                // The frame works on the scheduler found through the task's target; its springs,
                // timestamps, dirty flag and frame callback are what the rest of this case reads
                // and writes.
                AnimationScheduler activeScheduler = (AnimationScheduler) animationScheduler.task.target;
                // uptimeMillis drives the stepping and lastFrameTime, while frameStart is used
                // only for the delay test; the two readings can differ by the time that passes
                // between the calls.
                long frameStart = SystemClock.uptimeMillis();
                // size() is read on every pass, and null slots left by springs that finished
                // earlier, in this frame or a previous one, are skipped.
                for (int index = 0; index < activeScheduler.springs.size(); index++) {
                    sv1 springAnimation = (sv1) activeScheduler.springs.get(index);
                    if (springAnimation != null) {
                        TimestampMap timestampMap = activeScheduler.timestamps;
                        Object delayUntil = timestampMap.get(springAnimation);
                        // A spring with a delay entry is skipped until that time has passed. Its
                        // entry is then removed.
                        if (delayUntil == null || ((Long) delayUntil).longValue() < frameStart) {
                            if (delayUntil != null) {
                                timestampMap.remove(springAnimation);
                            }
                            long lastFrameTime = springAnimation.lastFrameTime;
                            boolean finished = false;
                            // A lastFrameTime of 0 marks a first frame. The else branch only
                            // records the time and reports the current value, without stepping.
                            if (lastFrameTime != 0) {
                                // lastFrameTime is updated before the step, so the next frame
                                // measures its delta from this frame's uptimeMillis.
                                springAnimation.lastFrameTime = uptimeMillis;
                                float durationScale = sv1.getInstance().durationScale;
                                // A scale of 0 gives a delta of Integer.MAX_VALUE ms. Otherwise
                                // the elapsed time is divided by the scale, e.g. 32 ms at scale
                                // 0.5 gives 64 ms.
                                long deltaTime = durationScale == 0.0f ? 2147483647L : (long) ((uptimeMillis - lastFrameTime) / durationScale);
                                // pendingFinal is read into a local once; the reset branch and the
                                // split-step branch both set the field back to Float.MAX_VALUE
                                // after using a pending target.
                                float pendingFinal = springAnimation.pendingFinal;
                                // Float.MAX_VALUE in pendingFinal means no target change is
                                // pending. A pending reset snaps to the final position, applying
                                // any pending target first, with velocity 0.
                                if (springAnimation.resetPending) {
                                    if (pendingFinal != Float.MAX_VALUE) {
                                        springAnimation.solver.finalPosition = pendingFinal;
                                        springAnimation.pendingFinal = Float.MAX_VALUE;
                                    }
                                    // The reset skips the solver entirely: value jumps to
                                    // finalPosition with no intermediate frame, and finished is
                                    // set so the end handling below runs.
                                    springAnimation.value = (float) springAnimation.solver.finalPosition;
                                    springAnimation.velocity = 0.0f;
                                    springAnimation.resetPending = false;
                                    finished = true;
                                } else {
                                    // A target change mid-frame splits the step into two halves:
                                    // the first toward the old target, the second toward the new
                                    // one. A delta of 33 gives two 16 ms steps; integer division
                                    // drops 1 ms.
                                    if (pendingFinal != Float.MAX_VALUE) {
                                        long halfDelta = deltaTime / 2;
                                        MotionState firstState = springAnimation.solver.updateAndGetState(springAnimation.value, springAnimation.velocity, halfDelta);
                                        SpringAnimator springAnimator = springAnimation.solver;
                                        springAnimator.finalPosition = springAnimation.pendingFinal;
                                        springAnimation.pendingFinal = Float.MAX_VALUE;
                                        MotionState secondState = springAnimator.updateAndGetState(firstState.position, firstState.velocity, halfDelta);
                                        springAnimation.value = secondState.position;
                                        springAnimation.velocity = secondState.velocity;
                                    } else {
                                        // With no pending target, the whole deltaTime goes into
                                        // one solver step from the current value and velocity.
                                        MotionState state = springAnimation.solver.updateAndGetState(springAnimation.value, springAnimation.velocity, deltaTime);
                                        springAnimation.value = state.position;
                                        springAnimation.velocity = state.velocity;
                                    }
                                    // Clamped to the finite float range so later math never sees
                                    // an infinity.
                                    springAnimation.value = Math.max(springAnimation.value, -3.4028235E38f);
                                    springAnimation.value = Math.min(springAnimation.value, Float.MAX_VALUE);
                                    // Example with startVelocity 0.5 and startPosition 0.01:
                                    // velocity 0.3 at 0.004 from the target finishes, but velocity
                                    // 0.3 at 0.02 away, or velocity 0.6 at any distance, does not.
                                    float position = springAnimation.value;
                                    float velocity = springAnimation.velocity;
                                    SpringAnimator solver = springAnimation.solver;
                                    // Done only when both speed and distance to the target are
                                    // below the solver's thresholds. The value then snaps exactly
                                    // to the target.
                                    if (Math.abs(velocity) < solver.startVelocity && Math.abs(position - ((float) solver.finalPosition)) < solver.startPosition) {
                                        springAnimation.value = (float) springAnimation.solver.finalPosition;
                                        springAnimation.velocity = 0.0f;
                                        finished = true;
                                    }
                                }
                                // This clamp also covers the reset branch and the snap above,
                                // which set value from finalPosition without clamping; a cast of a
                                // double beyond the float range would otherwise give an infinity.
                                springAnimation.value = Math.min(springAnimation.value, Float.MAX_VALUE);
                                springAnimation.value = Math.max(springAnimation.value, -3.4028235E38f);
                                // notifyUpdate runs on every stepped frame, finished or not, after
                                // the final clamp, so listeners never see an infinity.
                                springAnimation.notifyUpdate(springAnimation.value);
                                if (finished) {
                                    ArrayList endActions = springAnimation.endActions;
                                    // On finish the spring is deactivated and its delay entry
                                    // cleared. Its slot is nulled rather than removed, so list
                                    // indices stay stable; compaction waits for the dirty pass.
                                    springAnimation.active = false;
                                    AnimationScheduler instance = sv1.getInstance();
                                    instance.timestamps.remove(springAnimation);
                                    ArrayList instanceSprings = instance.springs;
                                    // indexOf finds the first matching slot; a spring that is not
                                    // in the list leaves both the list and dirty untouched.
                                    int indexOf = instanceSprings.indexOf(springAnimation);
                                    if (indexOf >= 0) {
                                        instanceSprings.set(indexOf, null);
                                        instance.dirty = true;
                                    }
                                    // Resetting to 0 makes a later restart begin with a
                                    // first-frame pass.
                                    springAnimation.lastFrameTime = 0L;
                                    for (int actionIndex = 0; actionIndex < endActions.size(); actionIndex++) {
                                        if (endActions.get(actionIndex) != null) {
                                            throw ExceptionFactory.create(actionIndex, endActions);
                                        }
                                    }
                                    // Null entries are removed back to front, so each removal
                                    // cannot shift the indices still to be visited.
                                    for (int actionIndex = endActions.size() - 1; actionIndex >= 0; actionIndex--) {
                                        if (endActions.get(actionIndex) == null) {
                                            endActions.remove(actionIndex);
                                        }
                                    }
                                }
                            } else {
                                springAnimation.lastFrameTime = uptimeMillis;
                                float currentValue = springAnimation.value;
                                springAnimation.notifyUpdate(currentValue);
                            }
                        }
                    }
                }
                // The dirty flag defers compaction of nulled slots until after the frame loop.
                if (activeScheduler.dirty) {
                    // Back-to-front removal keeps the pending indices valid: with nulls at 1 and 3
                    // in five slots, removing 3 first leaves slot 1 where it was, and the list
                    // ends with three springs.
                    for (int springIndex = activeScheduler.springs.size() - 1; springIndex >= 0; springIndex--) {
                        if (activeScheduler.springs.get(springIndex) == null) {
                            activeScheduler.springs.remove(springIndex);
                        }
                    }
                    // The idle listener fires only on API 33 and up, and only once no springs
                    // remain.
                    if (activeScheduler.springs.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        activeScheduler.idleListener.onIdle();
                    }
                    // dirty is cleared after compaction, and this case sets it again only when a
                    // spring finishes and its slot is nulled.
                    activeScheduler.dirty = false;
                }
                // A new frame callback is posted only while springs remain; otherwise the frame
                // loop stops.
                if (activeScheduler.springs.size() > 0) {
                    ((Choreographer) activeScheduler.frameApi.value).postFrameCallback(new FrameCallbackAdapter(activeScheduler.frameTask));
                    return;
                }
                return;
            // Casts the holder's quaternary field to ListenerDispatcher and dispatches 8; a field
            // of any other class throws ClassCastException.
            case 4:
                ((ListenerDispatcher) ((TypedHolder) target).quaternary).dispatch(8);
                return;
            // This is the only type the constructor creates: the dispatcher is reached through the
            // context's monitor, cast to BluetoothMonitor, and then its holder, and it is sent 3.
            case 5:
                ((ListenerDispatcher) ((BluetoothMonitor) ((ConnectContext) target).monitor).holder.dispatcher).dispatch(3);
                return;
            // The connection passes itself to its own gattQueue, so the queue always processes the
            // BleConnection it belongs to.
            case 6:
                BleConnection bleConnection = ((GattCallbackHandler) target).device;
                bleConnection.gattQueue.process(bleConnection);
                return;
            // This only sets the toggle to true; no case here sets it back to false.
            case 10:
                ((ViewToggler) target).setToggled(true);
                return;
            case 12:
                PendingAction pendingAction = (PendingAction) target;
                // Because the field is cleared after run() returns, a runnable that stores a
                // replacement into pendingAction.runnable while it runs has that replacement wiped
                // as well.
                Runnable runnable = pendingAction.runnable;
                // The runnable runs at most once and is cleared after it returns. If it throws, it
                // stays set.
                if (runnable != null) {
                    runnable.run();
                    pendingAction.runnable = null;
                    return;
                }
                return;
            // The target is handed to the static ActionRunner.execute instead of to a method of
            // its own.
            case 13:
                ActionRunner.execute((ActionRunner) target);
                return;
            case 18:
                DropdownController dropdownController = (DropdownController) target;
                // isPopupShowing is read once and used for both the view and lastShowing, so the
                // two agree even if the popup changes in the meantime.
                boolean isPopupShowing = dropdownController.popup.isPopupShowing();
                dropdownController.setVisibleState(isPopupShowing);
                // The popup state is stored after the view is updated to match it.
                dropdownController.lastShowing = isPopupShowing;
                return;
            case 19:
                // Builds the emoji typeface and metadata, then reports the result to the callback
                FontLoader fontLoader = (FontLoader) target;
                // The lock guards the callback. A cleared callback means nobody waits, so no fetch
                // is started.
                synchronized (fontLoader.lock) {
                    if (fontLoader.callback == null) {
                        return;
                    }
                }
                Throwable error;
                try {
                    // fetchFonts runs outside the lock, so clearing the callback does not wait for
                    // a slow fetch.
                    FontFetchResult fetchResult = fontLoader.fetchFonts();
                    int resultCode = fetchResult.resultCode;
                    if (resultCode == 2) {
                        synchronized (fontLoader.lock) {
                        }
                    }
                    // Any non-zero result code fails the load through the onFailed path.
                    if (resultCode != 0) {
                        // For example, a result code of 1 throws with a message ending in "(1)",
                        // which the outer catch passes to onFailed.
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    TypedHolder metadataRepo;
                    try {
                        Method cachedMethod = ReflectionCache.cachedMethod;
                        // Each trace begin must be matched by an end on the same thread. The catch
                        // blocks end their section before rethrowing so nesting stays balanced on
                        // failure.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = fontLoader.context;
                        // The fetch result goes to the typeface call as a one-element array, with
                        // 0 as its int argument.
                        FontFetchResult[] fonts = {fetchResult};
                        vl2 typefaceImpl = l22.impl;
                        InsetsControllerBase.beginTrace("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            typeface = l22.impl.s(context, fonts, 0);
                        } catch (Throwable typefaceError) {
                            Trace.endSection();
                            throw typefaceError;
                        }
                        Trace.endSection();
                        // The font file is mapped only after the typeface step has run, so a
                        // missing file is found only at that point.
                        MappedByteBuffer openBuffer = no2.openBuffer(fontLoader.context, fetchResult.uri);
                        // Both the typeface and the mapped font file are needed to build the
                        // metadata.
                        if (openBuffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new TypedHolder(typeface, ns0.parseMetadata(openBuffer));
                        } catch (Throwable repoError) {
                            Method cachedMethodOnRepoError = ReflectionCache.cachedMethod;
                            Trace.endSection();
                            throw repoError;
                        }
                        Trace.endSection();
                    } catch (Throwable buildError) {
                        Method cachedMethodOnError = ReflectionCache.cachedMethod;
                        Trace.endSection();
                        throw buildError;
                    }
                    // On success, endSection runs three times: after the typeface, after the
                    // metadata and here. A metadata failure runs it once in each catch, and a
                    // throw at the open check runs it only in the outer catch.
                    Trace.endSection();
                    // The callback is read again under the lock, because it may have been cleared
                    // while the fetch ran unlocked.
                    synchronized (fontLoader.lock) {
                        EmptyMarker loadedCallback = fontLoader.callback;
                        if (loadedCallback != null) {
                            loadedCallback.onLoaded(metadataRepo);
                        }
                    }
                    // release() runs after success and after failure alike.
                    fontLoader.release();
                    return;
                } catch (Throwable loadError) {
                    error = loadError;
                }
                // Any Throwable from the try block lands here, including one thrown by onLoaded or
                // by release(), and is passed to onFailed under the lock.
                synchronized (fontLoader.lock) {
                    EmptyMarker failedCallback = fontLoader.callback;
                    if (failedCallback != null) {
                        failedCallback.onFailed(error);
                    }
                }
                fontLoader.release();
                return;
            // Marks the binding's pressTarget as pressed; nothing in this case clears the pressed
            // state.
            case 24:
                ((PressableHost) target).binding.pressTarget.setPressed(true);
                return;
        }
    }
    }
}
