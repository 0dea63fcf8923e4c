/*
 * Bridges a location service callback to a task: when a result arrives, its status either
 * completes the TaskCompletionSource with true or fails it with an API exception, and a reset does
 * nothing.
 */
package unnamed;

import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.location.zzk;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationCallbackAdapter extends LocationResultStub {

    public final TaskCompletionSource<Boolean> callback;

    public LocationCallbackAdapter(TaskCompletionSource<Boolean> completionCallback) {
        this.callback = completionCallback;
    }

    @Override
    public void onResult(zzk result) {
        Boolean resultValue = Boolean.TRUE;
        TaskUtil.setResultOrApiException(result.getStatus(), resultValue, this.callback);
    }

    @Override
    public void onReset() {
    }
}
