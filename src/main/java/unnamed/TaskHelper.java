/*
 * A static pass-through to PendingResultUtil.toTask; the converter maps a successful result to the
 * task's value.
 */
package unnamed;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.tasks.Task;

/**
 * Turns a pending result into a Task (PendingResultUtil.toTask): a failed status fails the task
 * with an ApiException.
 */
public final class TaskHelper {

    private TaskHelper() {
    }

    public static <R extends Result, T> Task<T> toTask(PendingResult<R> result, PendingResultUtil.ResultConverter<R, T> converter) {
        // Adds no work of its own, so behavior matches calling the library directly.
        return PendingResultUtil.toTask(result, converter);
    }
}
