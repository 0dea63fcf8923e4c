package unnamed;

import com.google.android.gms.internal.location.zzk;

public final class LocationCallbackAdapter extends LocationResultStub {

    public final CompletionCallback callback;

    public LocationCallbackAdapter(CompletionCallback completionCallback) {
        this.callback = completionCallback;
    }

    @Override
    public void onResult(zzk result) {
        // Every result completes the callback with Boolean.TRUE; onReset does nothing.
        Boolean resultValue = Boolean.TRUE;
        ResultUtils.complete(result.k, resultValue, this.callback);
    }

    @Override
    public void onReset() {
    }
}
