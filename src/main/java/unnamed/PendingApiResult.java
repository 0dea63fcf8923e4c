/*
 * A Status-only pending result. When the call fails, the result is the failing status itself.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * The pending result of one call of a Play services API; the call answers with a status only.
 */
public final class PendingApiResult extends BasePendingResult<Status> {

    public PendingApiResult(ApiManager manager) {
        // Results are delivered on the looper of the manager's handler.
        super(manager.handler.getLooper());
    }

    @Override
    protected Status createFailedResult(Status status) {
        return status;
    }
}
