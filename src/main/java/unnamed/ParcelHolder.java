/*
 * Record pairing a safe-parcelable object with a string tag and a long timestamp, all final and
 * set once at construction.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ParcelHolder {
  public final AbstractSafeParcelable parcel;
  public final String tag;
  public final long timestamp;

  public ParcelHolder(AbstractSafeParcelable parcel, String tag, long timestamp) {
    this.parcel = parcel;
    this.tag = tag;
    this.timestamp = timestamp;
  }
}
