/*
 * Merges many unrelated callbacks into one class: each constructor sets a type tag and a target,
 * and each interface method casts target to whatever it needs. Only toString and get look at the
 * tag. Every other method trusts the caller to have built the instance with a matching target, and
 * a mismatch surfaces as a ClassCastException. The shared target carries the state: a consent
 * EnumMap for tag 21, a CountDownLatch for tag 20, a SerializerFactory array, a RecyclerView or
 * its layout manager, trial settings, or an activity to update.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.ralrovik.cameraconnectcast.PurchaseActivity;
import com.ralrovik.cameraconnectcast.R;

import java.io.IOException;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuation;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class TaggedHolder implements InstallDiagnostics, TrialListener, BodyParser, InstanceProvider, InstanceFactory, FailureListener, Callback, ConnectionListener, CompleteListener, FeatureRequester, StateListener2, ActivityResultHandler, SerializerFactory, ViewBoundsCallback {
    // Selects which of the merged behaviours this instance provides.
    public final byte type;
    /**
     * Set by every constructor except the byte-only one for tag 12, which leaves it null.
     */
    public Object target;

    public TaggedHolder(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Only the slice firmData[offset, offset + firmSize) is forwarded to the OutputSink target,
     * and the other arguments are ignored. An IOException is printed and swallowed, so the caller
     * keeps sending chunks.
     */
    @Override
    public void onData(int chunkSize, long startOffset, long packetSize, byte[] firmData, int offset, int firmSize) {
        try {
            ((OutputSink) target).write(firmData, offset, firmSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ParsedBody parseBytes(byte[] bytes, boolean skipBody, boolean fragment) {
        return null;
    }

    @Override
    public boolean supportsType(Class type) {
        // target must be an array of at least two SerializerFactory; only indexes 0 and 1 are
        // asked.
        for(int a = 0; a < 2; ++a) {
            if (((SerializerFactory[])this.target)[a].supportsType(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MessageMetadata getSerializer(Class a) {
        // The first of the two factories that supports the type wins, so swapping them in the
        // array changes which serializer is returned for a type both accept.
        for(int b = 0; b < 2; ++b) {
            SerializerFactory c = ((SerializerFactory[])this.target)[b];
            if (c.supportsType(a)) {
                return c.getSerializer(a);
            }
        }
        // Reached only when neither factory matches; null is returned if Errors.raise returns.
        Errors.raise("No factory is available for message type: ".concat(a.getName()));
        return null;
    }

    @Override
    public void onCountChanged(Device owner, int count) {

    }

    @Override
    public void onIndexChanged(Device ar, int i) {

    }

    @Override
    public void onModeChanged(Device ar, int i) {

    }

    @Override
    public void onLevelChanged(Device owner, int errorCode) {
        // The error code is only logged; update runs whatever its value.
        TransferTracker l = (TransferTracker) this.target;
        TransferTracker.logger.debug("onSessionEnded with error = %d", new Object[]{errorCode});
        TransferTracker.logger.debug("No need to notify transferred if the transfer type is unknown");
        l.update();
    }

    @Override
    public void onValueChanged(Device owner, String value) {
        TransferTracker l = (TransferTracker) this.target;
        TransferTracker.logger.debug("onSessionStarted with transferType = %d", new Object[]{0});
        if (l.tracking) {
            boolean enabled = l.settings.enabled;
        }
        l.update();
    }

    @Override
    public void onFlagChanged(Device ar, boolean b) {

    }

    @Override
    public void onNameChanged(Device ar, String s) {

    }

    @Override
    public void onStop(Device ar) {

    }

    @Override
    public void onStart(Device ar) {

    }

    /**
     * Tag 23 marks a listener whose methods forward to a TransferTracker.
     */
    public TaggedHolder(TransferTracker target) {
        this.type = 23;
        Objects.requireNonNull(target);
        this.target = target;
    }

    public TaggedHolder(EnumMap map) {
        this.type = 21;
        // putAll copies entries into a new map owned by this holder, so later putPolicy calls
        // leave the caller's map unchanged.
        this.target = new EnumMap(ConsentType.class);
        ((EnumMap)this.target).putAll(map);
    }

    public void putPolicy(ConsentType key, ConsentSource value) {
        ((EnumMap)this.target).put(key, value);
    }

    /**
     * Maps a numeric result to a source: -30 gives TCF, -20 and 0 both give API, -10 gives
     * MANIFEST, 30 gives INITIALIZATION, and any other value, such as 10, gives UNSET.
     */
    public void putPolicyResult(ConsentType key, int i) {
        ConsentSource value;
        if (i != -30) {
            if (i != -20) {
                if (i != -10) {
                    if (i != 0) {
                        if (i == 30) {
                            value = ConsentSource.INITIALIZATION;
                        } else {
                            value = ConsentSource.UNSET;
                        }
                    } else {
                        value = ConsentSource.API;
                    }
                } else {
                    value = ConsentSource.MANIFEST;
                }
            } else {
                value = ConsentSource.API;
            }
        } else {
            value = ConsentSource.TCF;
        }
        ((EnumMap)this.target).put(key, value);
    }

    @Override
    public String toString() {
        if (this.type != 21) {
            return super.toString();
        } else {
            // The string is "1" followed by one code per ConsentType in declaration order. A type
            // with no entry contributes UNSET's code, so the length is always one plus the number
            // of ConsentType values.
            StringBuilder sb = new StringBuilder("1");
            for(ConsentType key : ConsentType.values()) {
                ConsentSource val = (ConsentSource) ((EnumMap)this.target).get(key);
                if (val == null) {
                    val = ConsentSource.UNSET;
                }
                sb.append(val.code);
            }
            return sb.toString();
        }
    }

    public TaggedHolder(byte type) {
        this.type = type;
        // Tag 12 keeps target null; tag 20 gets a one-count latch for onReady and onFailure, tag
        // 21 an empty consent map, and every other tag a LinkedHashSet.
        if (type == 12) {
            return;
        }
        if (type != 20) {
            if (type != 21) {
                this.target = new LinkedHashSet();
            } else {
                this.target = new EnumMap(ConsentType.class);
            }
        } else {
            this.target = new CountDownLatch(1);
        }
    }

    @Override
    public void sendRequest(FlagCallback callback) {
        CameraDownloadManager d = (CameraDownloadManager) target;
        // isReady checks the same code 4110, so the two must change together.
        d.postFlagCallback((short) 4110, callback, false);
    }

    @Override
    public boolean isReady() {
        CameraDownloadManager d = (CameraDownloadManager) target;
        return d.supportsFeature((short) 4110);
    }

    public TaggedHolder(View target) {
        this.type = 11;
        // From API 30 on an ImeVisibilityController wraps the view; older releases use
        // TypedHolder2. Both are built with tag 12.
        if (Build.VERSION.SDK_INT >= 30) {
            ImeVisibilityController controller = new ImeVisibilityController(target, (byte) 12);
            controller.view = target;
            this.target = controller;
        } else {
            this.target = new TypedHolder2(target, (byte) 12);
        }
    }

    @Override
    public void onSuspended(int i) {
        ((ConnectionHandler) target).handleSuspended(i);
    }
    @Override
    public void onConnected(Bundle bundle) {
        ((ConnectionHandler) target).handleConnected();
    }

    @Override
    public View getItemView(int index) {
        return ((RecyclerView.LayoutManager) target).getChildAt(index);
    }

    public void removeItemAt(int index) {
        RecyclerView rv = (RecyclerView) target;
        View viewAt = rv.getChildAt(index);
        // Only an existing child is looked up and cleared. removeViewAt runs either way.
        if (viewAt != null) {
            rv.getChildViewHolder(viewAt);
            viewAt.clearAnimation();
        }
        rv.removeViewAt(index);
    }

    @Override
    public int getCount() {
        return ((RecyclerView.LayoutManager) target).getPaddingLeft();
    }

    @Override
    public int getStartOffset(View view) {
        // Start edge includes the insets and margin; for left 100, insets.left 8 and leftMargin 4
        // it returns 88. The layout params must be a ButtonLayoutParams that is also a
        // MarginLayoutParams.
        return view.getLeft() - ((ButtonLayoutParams) view.getLayoutParams()).insets.left - ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }

    @Override
    public int getEndOffset(View view) {
        // Mirror of getStartOffset: for right 200, insets.right 8 and rightMargin 4 it returns
        // 212.
        return view.getRight() + ((ButtonLayoutParams) view.getLayoutParams()).insets.right +
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin;
    }

    @Override
    public int getAvailableSpace() {
        RecyclerView.LayoutManager otherView = (RecyclerView.LayoutManager) target;
        // For width 1080 and right padding 16 this gives 1064.
        return otherView.getWidth() - otherView.getPaddingRight();
    }

    @Override
    public Object get() {
        // Tag 9 builds the event database helper from a Context supplied by the target provider.
        // Every other tag builds a TimedProvider from the TimeSource that the target factory
        // returns.
        switch (type) {
            case 9:
                Context context = (Context) ((InstanceProvider) target).get();
                int intValue = Integer.valueOf(EventDatabaseHelper.schemaVersion);
                return new EventDatabaseHelper(intValue, context, "com.google.android.datatransport.events");
            default:
                TimeSource timeSource = (TimeSource) ((InstanceFactory) target).get();
                return new TimedProvider(timeSource);
        }
    }

    @Override
    public void onTaskComplete(ResultFuture result) {
        Exception exception = result.getException();
        if (exception == null) {
            // An exception takes precedence over cancellation. Cancel passes null, and a failure
            // is resumed as a failed Result.
            if (result.canceled) {
                ((CancellableContinuation) target).cancel(null);
            } else {
                ((Continuation) target).resumeWith(result.getResult());
            }
        } else {
            ((Continuation) target).resumeWith(ResultKt.createFailure(exception));
        }

    }

    public void onFinish() {

    }

    /**
     * onReady and onFailure both count down, so a thread waiting on the tag-20 latch is released
     * on either outcome.
     */
    public void onReady() {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void onFailure(Exception e) {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void reportInstallResult(int result, Object other) {
        String afterStatus;
        switch (result) {
            case 1:
                afterStatus = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                afterStatus = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                afterStatus = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                afterStatus = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                afterStatus = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                afterStatus = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                afterStatus = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                afterStatus = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                afterStatus = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                afterStatus = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                afterStatus = "";
        }

        // Codes 6, 7 and 8 are logged as errors, and only then is other cast to Throwable. Codes 9
        // and unknown codes log an empty status, and the receiver gets the raw code in every case.
        if (result != 6 && result != 7 && result != 8) {
            Log.d("ProfileInstaller", afterStatus);
        } else {
            Log.e("ProfileInstaller", afterStatus, (Throwable) other);
        }


        ((ProfileInstallReceiver) target).setResultCode(result);
    }

    @Override
    public void onDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onActivityResult(Object result) {
        ProxyBillingActivityV2 p = (ProxyBillingActivityV2) target;
        ActivityResult res = (ActivityResult) result;
        Intent data = res.getData();
        int mintResultCode = res.getResultCode();
        Bundle purchasesResult = data == null ? null : data.getExtras();
        Bundle bundle = purchasesResult;
        // -1 is Activity.RESULT_OK. Any other result code creates a bundle if the intent had no
        // extras and adds the internal error reason and details to it.
        if (mintResultCode != -1) {
            if (purchasesResult == null) {
                bundle = new Bundle();
            }

            BillingLogger.warn("ProxyBillingActivityV2",
                    "External offer flow finished with resultCode: " + mintResultCode);

            bundle.putInt("INTERNAL_LOG_ERROR_REASON", 134);
            bundle.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                    "External offer flow finished with error resultCode: " + mintResultCode);
        }
        // The response code is derived from the returned intent independently of the activity
        // result code, and is sent to the receiver found in the launching intent's extras.
        int v = BillingLogger.resultFromIntent("ProxyBillingActivityV2", data).getResponseCode();
        ResultReceiver resultReceiver = (ResultReceiver) p.getIntent().getParcelableExtra("external_offer_flow_result_receiver");
        if (resultReceiver != null) {
            resultReceiver.send(v, bundle);
        } else {
            BillingLogger.warn("ProxyBillingActivityV2", "External offer flow result receiver is null");
        }
        if (v != 0) {
            BillingLogger.warn("ProxyBillingActivityV2",
                    "External offer flow finished with billing responseCode: " + v);
        }
        // The proxy activity finishes whether or not a receiver was present.
        p.finish();
    }

    public void startTrial(TrialListener listener, long timestamp) {
        ClientSettings client = (ClientSettings) target;
        SharedPreferences prefs = (SharedPreferences) client.prefs;
        StillSizeSettings last = (StillSizeSettings) client.store;
        // Read before the puts below overwrite it, so the expiry branch can still see when the
        // previous check happened.
        long lastCheckTrialTime = last.getLong("lastCheckTrial", 0);

        // The trial runs 259200000 ms (3 days) from timestamp; each call rewrites the end time and
        // both check times.
        long trialDuration = 259200000L;
        long trialEndTime = timestamp + trialDuration;
        long currentTime = System.currentTimeMillis();

        last.putLong("endtrialtime", trialEndTime);
        last.putLong("lastCheckTrial", currentTime);
        last.putLong("lastTrialResponse", currentTime);

        // Active when now is at most 43200000 ms (12 hours) before timestamp and not past the end.
        // Starting now gives status 2 with (259200000 / 1000) = 259200 seconds left, unless
        // trialNotYetStarted is set. In that case both flags are cleared and a UI-thread
        // TrialCallbackTask with tag 1 runs instead.
        if (currentTime + 43200000 >= timestamp && currentTime <= trialEndTime) {
            if (!prefs.getBoolean("trialNotYetStarted", false)) {
                client.postStatus(listener, 2, (trialEndTime - currentTime) / 1000);
            } else {
                ((SharedPreferences) client.prefs).edit().remove("trialIsOver").remove("trialNotYetStarted").apply();
                ((Activity) client.activity).runOnUiThread(new TrialCallbackTask(listener, (byte) 1));
            }
        } else {
            // Status 3 if the previous check fell inside the window, else 4. Either way the end
            // time is cleared to -1 and trialIsOver is stored.
            if (!(lastCheckTrialTime >= timestamp && lastCheckTrialTime <= trialEndTime))
                client.postStatus(listener, 4, 0);
            else
                client.postStatus(listener, 3, 0);

            last.putLong("endtrialtime", -1L);
            prefs.edit().putBoolean("trialIsOver", true).apply();
        }
    }

    public void checkTrial(TrialListener listener) {
        ClientSettings client = (ClientSettings) target;
        StillSizeSettings last = (StillSizeSettings) client.store;

        long lastCheckTrialTime = last.getLong("lastCheckTrial", 0);
        long currentTime = System.currentTimeMillis();
        long lastTrialResponseTime = last.getLong("lastTrialResponse", 0);

        // The cached result is trusted for 518400000 ms (6 days) after the last response. An older
        // cache skips all of this and runs a UI-thread TrialCallbackTask with tag 0.
        if (currentTime - lastTrialResponseTime < 518400000) {
            long trialEndTime = last.getLong("endtrialtime", -1L);

            // -1 (cleared) or the default 0 means no trial is recorded and yields status 4.
            // Otherwise the start is recovered as end minus 3 days and checked with the same
            // 12-hour lead as startTrial.
            if (trialEndTime > 0) {
                currentTime = System.currentTimeMillis();

                long trialDuration = 259200000L;
                long trialStartTime = trialEndTime - trialDuration;

                last.putLong("lastCheckTrial", currentTime);

                long expireTime = 43200000 + currentTime;
                if (expireTime >= trialStartTime && currentTime <= trialEndTime) {
                    client.postStatus(listener, 2, (trialEndTime - currentTime) / 1000);
                    return;
                } else {
                    if (!(lastCheckTrialTime >= trialStartTime && lastCheckTrialTime <= trialEndTime))
                        client.postStatus(listener, 4, 0);
                    else
                        client.postStatus(listener, 3, 0);

                    last.putLong("endtrialtime", -1L);
                    ((SharedPreferences) client.prefs).edit().putBoolean("trialIsOver", true).apply();
                }
            } else
                client.postStatus(listener, 4, 0);
        } else
            ((Activity) client.activity).runOnUiThread(new TrialCallbackTask(listener, (byte) 0));
    }

    /**
     * Clears the stored end time, marks the trial as not yet started so the next startTrial takes
     * the flag-clearing path, and reports status 5.
     */
    public void resetTrial(TrialListener listener) {
        ClientSettings client = (ClientSettings) target;
        StillSizeSettings last = (StillSizeSettings) client.store;
        long currentTime = System.currentTimeMillis();

        last.putLong("lastCheckTrial", currentTime);
        last.putLong("endtrialtime", -1L);
        ((SharedPreferences) client.prefs).edit().putBoolean("trialNotYetStarted", true).apply();
        client.postStatus(listener, 5, 0);
    }

    @Override
    public void onTrialStatus(int trialStatus, long secondsLeft) {
        PurchaseActivity activity = (PurchaseActivity) target;
        // A negative time left leaves the screen untouched and lastTimestamp unchanged.
        if (secondsLeft < 0)
            return;

        activity.castApp.lastTimestamp = secondsLeft;

        switch (trialStatus) {
            case 3:
            case 4:
                activity.startTrialButton.setVisibility(View.GONE);
                activity.trialDescText.setVisibility(View.GONE);
                activity.trialStatusText.setVisibility(View.VISIBLE);
                activity.trialStatusText.setText(activity.getString(R.string.trial_over));
                break;
            // Status 1 logs and toasts, then falls through into status 2 to show the remaining
            // time.
            case 1:
                activity.castApp.logTrackEvent("Iab", "trial started successfull");
                Toaster.make(activity, activity.getString(R.string.trial_started), Toast.LENGTH_LONG).show();
            case 2:
                activity.startTrialButton.setVisibility(View.GONE);
                activity.trialDescText.setVisibility(View.GONE);
                activity.trialStatusText.setVisibility(View.VISIBLE);
                // Hours round to the nearest hour and days round up from a 6-hour remainder.
                // 259200 seconds gives 72 hours, shown as (72 + 18) / 24 = 3 days, while exactly
                // 24 hours is shown in hours.
                long trialStatusInHours = (secondsLeft + 1800) / 3600;
                long trialStatusInDays = (trialStatusInHours + 18) / 24;
                if (trialStatusInHours > 24)
                    activity.trialStatusText.setText(activity.getString(R.string.trial_expires_days, trialStatusInDays));
                else
                    activity.trialStatusText.setText(activity.getString(R.string.trial_expires_hours, trialStatusInHours));
                break;
            // Status 0, 5 and any unknown status re-enable the start button and show the error
            // toast.
            case 0:
            default:
                activity.startTrialButton.setEnabled(true);
                activity.castApp.logTrackEvent("Iab", "trial not started");
                Toaster.make(activity, activity.getString(R.string.trial_error), Toast.LENGTH_LONG).show();
        }
    }
}
