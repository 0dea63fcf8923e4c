/*
 * Shared ResultConverter constants for PendingResultUtil; IDENTITY returns the Status unchanged,
 * so the task's value is that Status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.PendingResultUtil;

/**
 * Converters from a call's result to the value of its Task.
 */
public final class ResultTransforms {
    /** The task's value is the status itself. */
    public static final PendingResultUtil.ResultConverter<Status, Status> IDENTITY = status -> status;

    /**
     * Private constructor: only the static constants are used.
     */
    private ResultTransforms() {
    }
}
