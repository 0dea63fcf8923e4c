/*
 * Static writers for two AIDL value forms.
 */
package unnamed;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes the AIDL forms of an interface and of a parcelable into a parcel.
 */
public final class ParcelCodec {

    public static void writeInterface(Parcel parcel, IInterface value) {
        // A null interface is written as a null binder, so the reading side gets null back.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    /** A leading 0 stands for null, a 1 for a parcelable that follows. */
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        // Flags 0 writes the parcelable as a plain value, not as a return value.
        value.writeToParcel(parcel, 0);
    }
}
