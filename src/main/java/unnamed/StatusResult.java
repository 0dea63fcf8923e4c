/*
 * Holds a Play services Status and a NamedSet in final fields; getStatus returns the status passed
 * to the constructor.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusResult implements StatusResult2 {
    public final NamedSet resultHolder;
    public final Status status;

    public StatusResult(Status status, NamedSet holder) {
        this.status = status;
        this.resultHolder = holder;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
