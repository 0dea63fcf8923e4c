/*
 * Receives binder calls for the usage-reporting callbacks interface whose descriptor is passed to
 * the base. It turns the one handled callback into a result for the stored listener.
 * handleTransaction reads each code's arguments from the incoming Parcel in wire order and ends
 * the read with finishRead. After that it reports, throws, or builds and delivers the result.
 */
package unnamed;

import android.os.IInterface;
import android.os.Parcel;
import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cast.zzfn;
import com.google.android.gms.internal.cast.zzfp;
import com.google.android.gms.internal.cast.zzfw;
import com.google.android.gms.internal.cast.zzgc;

public final class UsageReportingCallbackStub extends BaseOptionSet implements IInterface {
    /**
     * Listener that receives the Status and the wrapped zzgc result delivered for code 2.
     */
    public final ResultListener callback;

    public UsageReportingCallbackStub(ListenerOwner owner, ResultListener callback) {
        super("com.google.android.gms.usagereporting.internal.IUsageReportingCallbacks", (byte)2);
        this.callback = callback;
    }

    // Only code 2 delivers a result; every other known code is read and reported as not implemented.
    @Override
    public final boolean handleTransaction(int code, Parcel data, Parcel reply) {
        Status status;
        // Code 1 and codes above 15 return false without reading anything from the parcel.
        switch (code) {
            default: {
                return false;
            }
            case 15: {
                // Each case reads all of its arguments in order and calls finishRead before
                // reporting, even though nothing is delivered.
                status = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
                zzfn zzfn3 = (zzfn) ParcelHelper.readTyped(data, zzfn.CREATOR);
                ParcelHelper.finishRead(data);
                Errors.report("Not implemented.");
                return false;
            }
            case 14: {
                status = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
                zzfw zzfw2 = (zzfw) ParcelHelper.readTyped(data, zzfw.CREATOR);
                ParcelHelper.finishRead(data);
                Errors.report("Not implemented.");
                return false;
            }
            case 13: {
                status = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
                ParcelHelper.finishRead(data);
                Errors.report("Not implemented.");
                return false;
            }
            case 12: {
                status = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
                zzfp zzfp2 = (zzfp) ParcelHelper.readTyped(data, zzfp.CREATOR);
                ParcelHelper.finishRead(data);
                Errors.report("Not implemented.");
                return false;
            }
            case 11: {
                status = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
                ParcelHelper.finishRead(data);
                Errors.report("Not implemented.");
                return false;
            }
            case 10: {
                // Code 10 carries a PendingIntent in place of a Status, and its message has no
                // trailing period.
                PendingIntent intent = (PendingIntent) ParcelHelper.readTyped(data, PendingIntent.CREATOR);
                ParcelHelper.finishRead(data);
                Errors.report("Not implemented");
                return false;
            }
            case 9: {
                status = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
                zzfn zzfn3 = (zzfn) ParcelHelper.readTyped(data, zzfn.CREATOR);
                ParcelHelper.finishRead(data);
                Errors.report("Not implemented");
                return false;
            }
            case 8: {
                status = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
                // Code 8 carries an int between the Status and the zzfn value; it is read only to
                // move the parcel position past it.
                data.readInt();
                zzfn zzfn3 = (zzfn) ParcelHelper.readTyped(data, zzfn.CREATOR);
                ParcelHelper.finishRead(data);
                Errors.report("Not implemented.");
                return false;
            }
            case 7: {
                status = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
                ParcelHelper.finishRead(data);
                Errors.report("Not implemented.");
                return false;
            }
            case 6: {
                status = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
                // The string list is read and discarded so the parcel is consumed in full before
                // finishRead.
                data.createStringArrayList();
                ParcelHelper.finishRead(data);
                Errors.report("Not implemented.");
                return false;
            }
            case 5: {
                status = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
                ParcelHelper.finishRead(data);
                // Unlike the other unhandled codes, code 5 ends the call with an
                // IllegalStateException instead of returning false.
                throw new IllegalStateException("Not implemented.");
            }
            case 4: {
                status = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
                ParcelHelper.finishRead(data);
                Errors.report("Not implemented.");
                return false;
            }
            case 3: {
                status = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
                ParcelHelper.finishRead(data);
                Errors.report("Not implemented.");
                return false;
            }
            case 2: 
        }
        // Only case 2 reaches this point by falling through, since every other case returns or
        // throws first.
        Status status2 = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
        zzgc zzgc2 = (zzgc) ParcelHelper.readTyped(data, zzgc.CREATOR);
        ParcelHelper.finishRead(data);
        // The zzgc payload is wrapped and set as the holder's source, so ResultUtils.deliver can
        // pass it along with the Status to the callback.
        ResultWrapper resultWrapper = new ResultWrapper(zzgc2);
        SourceHolder sourceHolder = new SourceHolder();
        sourceHolder.source = resultWrapper;
        ResultUtils.deliver(status2, sourceHolder, this.callback);
        // This is the only path that returns true.
        return true;
    }
}
